/*
 * Holds static settings shared across the whole process: the class names of the refresh header and
 * load-more views and the load-more mode. getRefreshView and getLoadMoreView create views by
 * reflection through a (Context) constructor, and fall back to BluedRefreshHeaderView or
 * SimpleLoadMoreView when that returns null. A setter only affects views created after it is
 * called.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

import android.content.Context;
import android.view.View;

import com.zenrinex.xiaogege.framework.view.refresh.view.BluedRefreshHeaderView;
import com.zenrinex.xiaogege.framework.view.refresh.view.SimpleLoadMoreView;

import java.lang.reflect.Constructor;

public class EasyRefreshLayoutHelper {

    private static String refreshViewClassName = BluedRefreshHeaderView.class.getName();
    private static String loadMoreViewClassName = SimpleLoadMoreView.class.getName();
    private static LoadModel loadMoreModel = LoadModel.NONE;

    private EasyRefreshLayoutHelper() {
    }

    protected static View getRefreshView(Context context) {
        View view = getView(context, refreshViewClassName);
        return view == null ? new BluedRefreshHeaderView(context) : view;
    }

    protected static View getLoadMoreView(Context context) {
        View view = getView(context, loadMoreViewClassName);
        return view == null ? new SimpleLoadMoreView(context) : view;
    }

    @SuppressWarnings("unchecked")
    private static View getView(Context context, String className) {
        // Any failure, such as an unknown class name, no public (Context) constructor, a
        // constructor that throws, or a class that is not a View, prints the stack trace and
        // returns null so the caller uses its default.
        try {
            Class class_ = Class.forName(className);
            Constructor constructor = class_.getConstructor(Context.class);
            return (View) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 自定义刷新视图的类名，该类需要有 (Context) 构造方法
     *
     * @param refreshViewClassName
     */
    public static void setRefreshView(String refreshViewClassName) {
        EasyRefreshLayoutHelper.refreshViewClassName = refreshViewClassName;
    }

    /**
     * 自定义加载更多视图的类名，该类需要有 (Context) 构造方法
     *
     * @param loadMoreViewClassName
     */
    public static void setLoadMoreView(String loadMoreViewClassName) {
        EasyRefreshLayoutHelper.loadMoreViewClassName = loadMoreViewClassName;
    }

    protected static LoadModel getLoadMoreModel() {
        return loadMoreModel;
    }

    public static void setLoadMoreModel(LoadModel loadModel) {
        EasyRefreshLayoutHelper.loadMoreModel = loadModel;
    }

}
