/*
 * Base list adapter that inflates one row per item and keeps the row's child views in a ViewHolder
 * stored in the row's tag. It then hands that holder to the subclass's convert to bind. With a
 * MultiItemTypeSupport, the layout and the view type come from it for each item. Without one,
 * every row uses layoutId and a single view type. A null list becomes an empty one.
 */
package com.zenrinex.xiaogege.framework.view.listview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout, or over several chosen by a MultiItemTypeSupport. setData keeps
 * the list it is given, so callers that change that list and call notifyDataSetChanged are seen.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before any data is set.
     */
    protected List<T> dataList = new ArrayList<>();
    private int layoutId;
    private MultiItemTypeSupport<T> multiItemTypeSupport;

    public CommonAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public CommonAdapter(List<T> dataList, int layoutId) {
        this(layoutId);
        setList(dataList);
    }

    /**
     * layoutId stays 0 here; getView takes every layout from the support instead.
     */
    public CommonAdapter(List<T> dataList, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.multiItemTypeSupport = multiItemTypeSupport;
        setList(dataList);
    }

    /** Binds one item to its row. */
    public abstract void convert(ViewHolder holder, T item, int position);

    public void setData(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<T> list) {
        this.dataList = list == null ? new ArrayList<T>() : list;
    }

    public List<T> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemTypeSupport == null ? 1 : multiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each value must lie between 0 and getViewTypeCount() - 1, because ListView uses it to
        // index its pools of recycled rows.
        return multiItemTypeSupport == null ? 0 : multiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ViewHolder holder;
        // ListView hands back a recycled row only for the same view type, so the tagged holder
        // always matches the layout it was inflated from.
        if (convertView == null) {
            int layout = multiItemTypeSupport == null ? layoutId : multiItemTypeSupport.getLayoutId(position, item);
            // Inflating against the parent without attaching keeps the row layout's own size
            // attributes.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, item, position);
        return convertView;
    }

    /**
     * One row: finds its child views once and keeps them.
     */
    public static class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        public View getItemView() {
            return convertView;
        }

        public View getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                // Each id is searched for once per row; later calls read the cache.
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }

        /**
         * The view under viewId must be a TextView, or the cast throws.
         */
        public void setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
        }

        public void setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
        }

        public void setImageResource(int viewId, int resId) {
            ((ImageView) getView(viewId)).setImageResource(resId);
        }

        public void setImageUrl(int viewId, String url) {
            // The view must be an AutoAttachRecyclingImageView, or the cast throws
            // ClassCastException.
            ImageLoadUtils.loadImage(url, (AutoAttachRecyclingImageView) getView(viewId));
        }

        public void setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
        }
    }
}
