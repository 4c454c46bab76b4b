/*
 * Base list adapter for gift grids. It keeps its own copy of the gift models and builds each row
 * through the subclass's createItemView. On a tap it posts the gift's index on the
 * "gift_item_selected" event, then passes the click to onItemClick.
 */
package com.zenrinex.xiaogege.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenrinex.xiaogege.model.BaseGiftModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiftAdapter<T extends BaseGiftModel> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * setData copies into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    protected final List<T> items = new ArrayList<>();

    public BaseGiftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<T> data) {
        // A null list keeps the current items, but the adapter still notifies a data change.
        if (data != null) {
            items.clear();
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getGiftModel(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A position at or past the end yields null rather than an exception.
     */
    public BaseGiftModel getGiftModel(int position) {
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final BaseGiftModel model = getGiftModel(i);
        if (model == null) {
            // No model means no view, and createItemView is never called for that position.
            return null;
        }


        View itemView = createItemView(model, i, view, viewGroup);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //变更选中的礼物
                LiveEventBus.get("gift_item_selected").post(model.index);
                onItemClick(model,i);
            }
        });
        return itemView;
    }

    protected abstract View createItemView(BaseGiftModel model, int i, View view, ViewGroup viewGroup);
    protected abstract void onItemClick(BaseGiftModel model, int i);
}
