/*
 * Base fragment for a paged list shown in a RecyclerView inside an EasyRefreshLayout. A pull to
 * refresh, or onLoadData, reloads page 1. Scrolling to the end makes the adapter ask for more, and
 * the next page loads only while hasMore is true. Subclasses implement loadPage and report each
 * result through showData. showData merges the rows, picks the list or the empty view, ends both
 * loading indicators and turns load more back on only when more pages exist.
 */
package com.zenrinex.xiaogege.framework.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.view.NoDataAndLoadFailView;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.framework.view.refresh.BluedLoadMoreView;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.framework.view.refresh.EasyRefreshLayout;
import com.zenrinex.xiaogege.framework.view.refresh.LoadModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Do: 带EasyRefresh列表类，应用于对应的数据分页场景
 */
public abstract class BaseRecyclerViewFragment<T extends Serializable> extends SimpleFragment {

    /**
     * Image and text for the empty view, applied each time showNoData runs; setNoDataImage and
     * setNoDataText change them for later calls.
     */
    private int noDataImage = R.drawable.icon_no_data;

    private int noDataText = R.string.no_content_for_now;

    protected EasyRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    protected NoDataAndLoadFailView noDataView;

    public CommonRecyclerAdapter<T> adapter;

    protected TopActionBar topBar;

    /**
     * Updated by every showData call and read by the load-more listener and by finishLoading.
     */
    public boolean hasMore = false;

    /**
     * Page number most recently requested: 1 after a refresh, then 2, 3 and so on for each load
     * more.
     */
    protected int pageIndex;

    /**
     * When set, showNoData shows the load-failure view instead of the empty view.
     */
    public boolean loadFailed;

    public final List<T> items = new ArrayList<>();

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_recycler_view_layout;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        topBar = rootView.findViewById(R.id.common_recycler_view_toolbar_id);

        refreshLayout = rootView.findViewById(R.id.common_recycler_view_refresh_layout);
        recyclerView = rootView.findViewById(R.id.common_recycler_view_recycler_view);
        noDataView = rootView.findViewById(R.id.common_recycler_view_no_data_layout);

        initAdapter();
        // Without an adapter the fragment finishes before anything else is wired, so initAdapter
        // must assign it.
        if (adapter == null) {
            LogUtils.error("You must set adapter");
            finish();
            return;
        }
        recyclerView.setAdapter(adapter);

        // Load more starts off and is turned on only by a showData call that reports more pages.
        setLoadMoreEnabled(false);
        // When the adapter asks for more but no further pages exist, the listener ends the loading
        // state and disables load more instead of requesting a page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMore) {
                    loadNextPage();
                } else {
                    finishLoading();
                    setLoadMoreEnabled(false);
                }
            }
        }, recyclerView);
        // This is also called after each showData, so a first page that does not fill the screen
        // does not trigger load more.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new BluedLoadMoreView());
        adapter.setPreLoadNumber(1); // 显示倒数第1个view的时候加载下一页

        // Paging comes from the adapter, so the layout's own load-more event does nothing, while
        // its refreshing event reloads from page 1.
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                refreshData();
            }
        });

        layoutManager = createLayoutManager();
        // A subclass that returns null still gets a vertical LinearLayoutManager.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);

        if (hasTopBar()) {
            setupTopBar();
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadData() {
        // The first data load goes through the refresh layout instead of calling loadPage
        // directly.
        autoRefresh();
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public abstract void initAdapter();

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    // 子类实现加载一页的的逻辑，主要是构造参数和回调给adpterView
    public abstract void loadPage(int pageIndex);

    /**
     * Example: after a refresh pageIndex is 1, so the next call requests page 2.
     */
    protected void loadNextPage() {
        pageIndex += 1;
        loadPage(pageIndex);
    }

    protected void refreshData() {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public boolean hasTopBar() {
        return true;
    }

    protected void setNoDataImage(int imageResId) {
        this.noDataImage = imageResId;
    }

    protected void setNoDataText(int noDataText) {
        this.noDataText = noDataText;
    }

    /**
     * Sets the left button image before wiring the clicks; the left button finishes by default and
     * the right one does nothing unless overridden.
     */
    public void setupTopBar() {
        topBar.setButtonImage(R.drawable.icon_arrow_left, 1);
        topBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                onTopBarBack();
            }

            @Override
            public void onCenterClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                onTopBarRightClick();
            }
        });
    }

    protected void onTopBarRightClick() {

    }

    protected void onTopBarBack() {
        finish();
    }

    /**
     * Whatever the value of enable, the refresh layout's load-more mode stays NONE, leaving paging
     * to the adapter alone.
     */
    public void setLoadMoreEnabled(boolean enable) {
        adapter.setEnableLoadMore(enable);
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
    }

    /**
     * Ends both refresh-layout indicators, then tells the adapter either that this page is done,
     * which allows another load, or that the end has been reached.
     */
    public void finishLoading() {
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Ignored once the fragment is inactive. A refresh replaces the rows and otherwise they are
     * appended; a null incoming list counts as empty. The order matters: the adapter gets the
     * data, finishLoading uses the new hasMore, and load more is re-enabled only if hasMore is
     * true. Example: a refresh with 20 rows and hasMore true shows 20 rows and allows page 2. A
     * later call with 5 rows and hasMore false shows 25 and ends paging.
     */
    @UiThread
    public void showData(List<T> incomingItems, boolean isRefresh, boolean hasMore) {
        if (!isActive())
            return;
        this.hasMore = hasMore;
        if (isRefresh) {
            items.clear();
            if (incomingItems != null) {
                items.addAll(incomingItems);
            }
        } else {
            if (incomingItems != null) {
                items.addAll(incomingItems);
            }
        }

        if (items.isEmpty()) {
            showNoData();
        } else {
            hideNoData();
        }
        adapter.setNewData(items);
        finishLoading();
        adapter.disableLoadMoreIfNotFullPage();
        setLoadMoreEnabled(hasMore);
    }

    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        if (loadFailed) {
            noDataView.showLoadFail();
        } else {
            noDataView.setNoDataImg(noDataImage);
            noDataView.setNoDataStr(noDataText);
            noDataView.showNoData();
            // Retrying from the empty view reloads page 1 through onNoDataRetry.
            noDataView.setListener(new NoDataAndLoadFailView.NoDataViewListener() {
                @Override
                public void onRetry() {
                    onNoDataRetry();
                }
            });
        }
    }

    public void hideNoData() {
        noDataView.setVisibility(View.GONE);
    }


    /**
     * Override to change what the empty view's retry does; the default reloads page 1.
     */
    public void onNoDataRetry() {
        refreshData();
    }

}
