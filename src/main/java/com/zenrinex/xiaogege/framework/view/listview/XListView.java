/*
 * ListView that adds its own TextView header and footer. Touch moves while the list is at its top
 * stretch the header. Releasing it above REFRESH_HEIGHT sets refreshing and calls loadFirstPage;
 * otherwise the header collapses. Reaching the last real row in onScroll, or clicking the footer,
 * sets loadingMore and calls loadNextPage. That happens only while load-more is enabled and no
 * refresh runs. Each flag is cleared only by the host's stopRefresh or stopLoadMore, or by
 * disabling that feature.
 */
package com.zenrinex.xiaogege.framework.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrinex.xiaogege.framework.R;

/**
 * ListView with a pull-down header that asks its listener for the first page, and a footer that
 * asks for the next page once the last row shows. Each request runs until stopRefresh or
 * stopLoadMore; no second one starts meanwhile.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** The header must be pulled this far (px) before a release refreshes. */
    private static final int REFRESH_HEIGHT = 150;
    /** Finger travel is divided by this, so the header follows at a slower pace. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private TextView headerView;
    private TextView footerView;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no gesture in progress, so the first move after it adds no distance.
     */
    private float lastY = -1;
    private int headerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = createBarView(context);
        footerView = createBarView(context);
        footerView.setText(R.string.click_to_load_more);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Both are added as non-selectable rows from the constructor, before any adapter is set.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        // The header starts collapsed, and the footer stays hidden until setPullLoadEnable(true).
        setHeaderHeight(0);
        footerView.setVisibility(GONE);
        // The list listens to its own scrolls to spot the last row; a later setOnScrollListener
        // call would replace this listener.
        super.setOnScrollListener(this);
    }

    private static TextView createBarView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Disabling also collapses an open header and clears refreshing, without telling the
            // listener.
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Clears a pending load so that enabling again can start a new one.
            loadingMore = false;
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.click_to_load_more);
    }

    private void setHeaderHeight(int height) {
        // Negative heights, from pushing back up past the start, clamp to 0.
        headerHeight = Math.max(0, height);
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = headerHeight;
        headerView.setLayoutParams(params);
        // A ListView measures a row of height 0 as wrap-content: the cap keeps the header at 0.
        headerView.setMaxHeight(headerHeight);
        // The label reads refreshing, so the flag is set before resizing. startRefresh sets it
        // first to show the refreshing label, and stopRefresh clears it first to show the pull
        // label.
        headerView.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
                : headerHeight > REFRESH_HEIGHT ? R.string.pull_to_refresh_release_label
                : R.string.pull_to_refresh_pull_label);
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        setHeaderHeight(REFRESH_HEIGHT);
        if (listener != null) {
            listener.loadFirstPage();
        }
    }

    private void startLoadMore() {
        // A running refresh blocks paging, so the next page never loads alongside the first.
        if (loadingMore || refreshing || !pullLoadEnable) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.pull_to_refresh_refreshing_label);
        if (listener != null) {
            listener.loadNextPage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // The header grows by finger travel over PULL_RATIO. A 90 px move adds 50 px,
                    // so passing REFRESH_HEIGHT (150) takes about 270 px of drag.
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    // Consuming the move keeps the list from scrolling while the header stretches.
                    // Once the header is back at 0 and the finger moves up, moves fall through and
                    // the list scrolls again.
                    return true;
                }
                break;
            // Up, cancel and every other action end the gesture. An open header past
            // REFRESH_HEIGHT refreshes at that height, and a shorter one collapses.
            default:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight > REFRESH_HEIGHT) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only real rows count: an empty list (header and footer alone) asks for no next page.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Receives the list's page requests.
     */
    public interface IXListViewListener {
        void loadFirstPage();

        void loadNextPage();
    }
}
