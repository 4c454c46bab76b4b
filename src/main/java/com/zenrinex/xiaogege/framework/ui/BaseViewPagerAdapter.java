/*
 * PagerAdapter that inflates one page view per item from a single layout and keeps those views for
 * reuse. instantiateItem grows the view cache to the item count, binds the item through bindView
 * and attaches the view. getItemPosition returns POSITION_NONE, which makes the pager rebuild
 * every page after setItems.
 */
package com.zenrinex.xiaogege.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:
 * 通用的PagerAdapter
 *
 * @param <T> 对应的数据
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {

    private LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    /**
     * Cached page views whose index matches the item position; entries are inflated lazily and
     * never removed.
     */
    private List<View> views = new ArrayList<>();

    private @IdRes
    int layoutRes;
    private Context context;

    public BaseViewPagerAdapter(Context context, @IdRes int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    public void setItems(List<T> itemList) {
        // A null list keeps the current items but still notifies the pager.
        if (itemList != null) {
            this.items.clear();
            this.items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);

        // Example: with 3 items, the first call inflates all 3 views at once and later calls reuse
        // them.
        while (views.size() < items.size()) {
            View view = inflater.inflate(layoutRes, container, false);
            views.add(view);
        }
        View view = views.get(position);
        bindView(view, item, position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view); // 防止第二次使用的时候已有父布局
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected abstract void bindView(View item, T itemValue, int index);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
