package com.zenrinex.xiaogege.framework.view.listview;

/**
 * Tells a CommonAdapter which row layout each item takes.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T item);
}
