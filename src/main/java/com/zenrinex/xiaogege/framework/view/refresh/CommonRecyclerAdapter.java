/*
 * Typed BaseQuickAdapter base that binds rows through BaseRecyclerViewHolder, ignores null
 * replacement lists, exposes read-only data and uses positions as ids.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends BaseQuickAdapter<T, BaseRecyclerViewHolder> {


    public CommonRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setDataAndNotify(List<T> newData) {
        if (newData == null)
            return;
        setNewData(newData);
    }

    @Override
    public List<T> getData() {
        // The list is unmodifiable, so changes must go through the adapter's own methods.
        return mData == null ? null : Collections.unmodifiableList(mData);
    }

    public void clear() {
        setNewData(new ArrayList<T>());
    }

    public int getItemPosition(T item) {
        // Returns -1 when there is no data or the item is absent.
        return mData == null ? -1 : mData.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
