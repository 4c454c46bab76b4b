package com.zenrinex.xiaogege.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.BaseAdapter;

/**
 *
 * @ClassName: BaseListAdapter
 * @Description: BaseAdapter 基类 封装了内部对象的点击回调，简化了多种元素的回调；
 * @param <E> 该BaseAdapter 使用的是那个实体类
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter {


    /**
     * Callback for clicks on child views inside a row. position is a boxed Integer, and values is
     * whatever was bound to that row, so receivers cast it themselves.
     */
    public interface onInternalClickListener {

        /**
         * 内部对象的点击回调事件，将点击的对象，所在位置，对应数据类型返回
         *
         * @param parentV     表示内部对象所对应一整个 item 的view ，也可以说是usingConvertView
         * @param v           内部对象的view
         * @param position    表示点击的item 位置
         * @param values      表示这一个item 的用于展示页面的数据内容,更多情况下，可能是该item的对象实体内容
         */
        public void onInternalClick(View parentV, View v, Integer position, Object values);
    }

}
