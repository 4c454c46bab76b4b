/*
 * View contract for presenters, used on the UI thread: data arrives by load-type string, together
 * with loading signals and load-more toggles, and isUIActive gates any update.
 */
package com.bramevo.android.framework.ui.mvp;

import androidx.annotation.UiThread;

import java.util.List;

@UiThread
public interface MvpView {

    String LOAD_TYPE_REFRESH = "_load_type_refresh_";
    String LOAD_TYPE_LOADMORE = "_load_type_loadmore_";

    boolean isUIActive();

    void showDataToUI(String loadType, List dataList);

    void showDataLoading(String loadType);

    void dismissDataLoading(String loadType, boolean isFetchSuccess);

    void enableLoadMore();

    void disableLoadMore();
}
