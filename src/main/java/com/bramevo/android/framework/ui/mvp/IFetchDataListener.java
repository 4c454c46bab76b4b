/*
 * UI-thread callbacks that report when a fetch starts, each result list by load type, when it ends
 * and whether it succeeded, and when no more data remains.
 */
package com.bramevo.android.framework.ui.mvp;

import androidx.annotation.UiThread;

import java.util.List;

@UiThread
public interface IFetchDataListener {

    public void onStartFetch();

    public void onDataFetch(String loadType, List result);

    public void onEndFetch(boolean isSuccess);

    public void onNoMoreData();
}
