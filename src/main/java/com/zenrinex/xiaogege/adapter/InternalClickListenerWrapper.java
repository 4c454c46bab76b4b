/*
 * Forwards a view click to the stored listener, passing the stored parent view, position and data.
 */
package com.zenrinex.xiaogege.adapter;

import android.view.View;

/**
 * 简化内部元素点击事件处理
 */
class InternalClickListenerWrapper implements View.OnClickListener {

    BaseListAdapter.onInternalClickListener listener;
    View parentView;
    Integer position;
    Object data;

    @Override
    public void onClick(
            View v) {
        listener.onInternalClick(parentView, v, position,data);
    }

}
