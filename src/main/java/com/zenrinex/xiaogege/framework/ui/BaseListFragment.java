/*
 * Base fragment for a single pull-to-refresh list backed by XListView. onInitView finds the views,
 * has the subclass build the adapter through initAdapter, then wires the optional bottom area and
 * top bar. Subclasses fetch the data and report back through showData or onRequestFailed. Both
 * stop the refresh indicators and choose between the rows, the empty view and the load-failure
 * view, then hand items to the adapter.
 */
package com.zenrinex.xiaogege.framework.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.mvpview.BaseListResponseView;
import com.zenrinex.xiaogege.framework.view.NoDataAndLoadFailView;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.framework.view.listview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Do: 带XListView基类show Fragment
 * 1 可选topBar
 * 2 可选底部按钮区域
 * 3 只适用于一页显示完毕的列表，不适用分页显示
 */
public abstract class BaseListFragment<T extends Serializable> extends SimpleFragment implements BaseListResponseView, XListView.IXListViewListener {

    public XListView listView;

    /**
     * Holds every row currently shown; it is final, so showData and onRequestFailed change it in
     * place instead of replacing it.
     */
    public final ArrayList<T> items = new ArrayList<>();

    protected TopActionBar topBar;

    protected LinearLayout bottomLayout;

    protected NoDataAndLoadFailView noDataView;

    public CommonAdapter<T> adapter;

    /**
     * Set by subclasses before onRequestFailed so that, when no rows are held, the load-failure
     * view is shown instead of the empty view.
     */
    public boolean loadFailed;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_list_view_layout;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        topBar = rootView.findViewById(R.id.common_list_view_toolbar_id);
        bottomLayout = rootView.findViewById(R.id.common_list_view_bottom_button_layout_id);
        listView = rootView.findViewById(R.id.base_list_view_id);
        noDataView = rootView.findViewById(R.id.base_list_view_no_data_layout);
        // Stays hidden until the first result decides between rows, the empty view and the failure
        // view.
        noDataView.setVisibility(View.GONE);

        initAdapter();
        // initAdapter must assign adapter; otherwise the fragment finishes and returns before any
        // listener is attached, so the rest of the setup never runs.
        if (adapter == null) {
            LogUtils.error("You must set adapter");
            finish();
            return;
        }
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(true);

        if (hasBottomButtons()) {
            View bottomView = createBottomView();
            // A null bottom view still leaves the bottom layout visible, just empty.
            if (bottomView != null) {
                bottomLayout.addView(bottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        listView.setPullRefreshEnable(true);
        // Load more is off here and onRequestFailed turns it off again, so pull-to-refresh is the
        // normal way new rows arrive.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        if (hasTopBar()) {
            setupTopBar();
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }


    public abstract void initAdapter();

    /**
     * Override together with createBottomView to show a bottom area; the default hides it.
     */
    public boolean hasBottomButtons() {
        return false;
    }

    public View createBottomView() {
        return null;
    }

    /**
     * Abstract, so each subclass decides whether the top bar is set up and shown.
     */
    public abstract boolean hasTopBar();

    /**
     * Routes the left button to onTopBarBack, which finishes by default, and the right button to
     * onTopBarRightClick, which does nothing unless overridden.
     */
    public void setupTopBar() {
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

    // 加载数据列表
    // 1 从第一页加载（refresh）
    // 2 分页加载（loadmore）
    @UiThread
    public void showData(List dataList, boolean isRefresh) {
        // Ignored once the fragment is no longer active. dataList must be non-null, since
        // ArrayList.addAll throws on null. A refresh replaces all rows and scrolls to the top;
        // otherwise rows are appended. Example: with 5 rows held, showData(list of 3, false)
        // leaves 8.
        if (!isActive()) {
            return;
        }
        listView.stopRefresh();
        listView.stopLoadMore();

        if (isRefresh) {
            items.clear();
            items.addAll(dataList);
            listView.setSelection(0);
        } else {
            items.addAll(dataList);
        }

        if (items.isEmpty()) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        // The adapter receives the same items list after each change.
        adapter.setData(items);
    }

    // 0 数据加载错误
    @UiThread
    public void onRequestFailed() {
        // Rows already shown are kept; only when none are held does loadFailed choose between the
        // failure view and the empty view.
        if (!isActive())
            return;
        listView.stopRefresh();
        listView.stopLoadMore();

        // Load more is switched off again after a failure.
        listView.setPullLoadEnable(false);
        if (items.isEmpty()) {
            if (loadFailed) {
                showLoadFailView();
            } else {
                showNoDataView();
            }
        } else {
            hideNoDataView();
        }
        adapter.setData(items);
    }

    protected void showLoadFailView() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.showLoadFail();
    }

    // 1 无数据
    protected void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.showNoData();
    }

    public void hideNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

}
