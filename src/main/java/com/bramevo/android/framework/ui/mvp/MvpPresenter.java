package com.bramevo.android.framework.ui.mvp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data side of an MvpFragment. It fetches the page's lists, keeps them in memory by load type
 * (so a page created again shows them at once) and hands them to the registered view.
 */
public abstract class MvpPresenter<V extends MvpView> {

    private final MemoryDataCache cache = new MemoryDataCache();
    private V mvpView;

    /**
     * Fetches the data of loadType (MvpView.LOAD_TYPE_REFRESH or LOAD_TYPE_LOADMORE) and reports it
     * to listener on the UI thread.
     */
    protected abstract void fetchData(String loadType, IFetchDataListener listener);

    public void onInit(FragmentActivity activity, Bundle arguments, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Where a presenter observes live data for as long as lifecycle lives.
     */
    public void onRegisterLiveListener(Lifecycle lifecycle) {
    }

    public void registerMvpView(FragmentActivity activity, V view) {
        mvpView = view;
    }

    public void unregisterMvpView(V view) {
        if (mvpView == view) {
            mvpView = null;
        }
    }

    public V getMvpView() {
        return mvpView;
    }

    public Set<Map.Entry<String, List>> getAllCacheData() {
        return cache.getAllDatas();
    }

    /**
     * Fetches the first page unless it is already in memory.
     */
    public void refreshDataIfNeed() {
        if (cache.getData(MvpView.LOAD_TYPE_REFRESH) == null) {
            loadData(MvpView.LOAD_TYPE_REFRESH);
        }
    }

    /**
     * Fetches loadType: a refresh replaces the kept list, a load-more appends to it, and the view
     * gets the whole list.
     */
    public void loadData(final String loadType) {
        fetchData(loadType, new IFetchDataListener() {
            @Override
            public void onStartFetch() {
                if (isViewActive()) {
                    mvpView.showDataLoading(loadType);
                }
            }

            @Override
            public void onDataFetch(String type, List result) {
                List all = MvpView.LOAD_TYPE_LOADMORE.equals(type)
                        ? cache.addData(MvpView.LOAD_TYPE_REFRESH, result)
                        : cache.saveData(type, result);
                if (isViewActive()) {
                    mvpView.showDataToUI(MvpView.LOAD_TYPE_LOADMORE.equals(type) ? MvpView.LOAD_TYPE_REFRESH : type, all);
                    mvpView.enableLoadMore();
                }
            }

            @Override
            public void onEndFetch(boolean isSuccess) {
                if (isViewActive()) {
                    mvpView.dismissDataLoading(loadType, isSuccess);
                }
            }

            @Override
            public void onNoMoreData() {
                if (isViewActive()) {
                    mvpView.disableLoadMore();
                }
            }
        });
    }

    private boolean isViewActive() {
        return mvpView != null && mvpView.isUIActive();
    }
}
