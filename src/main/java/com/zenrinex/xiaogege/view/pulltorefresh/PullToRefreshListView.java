/*
 * Supplies the inner ListView and the start and end tests that PullToRefreshBase needs, and sits
 * between the list and its callers as the list's scroll listener. onScroll records whether the
 * last row is on screen, and onScrollStateChanged reports that to the OnLastItemVisibleListener
 * when the list comes to rest. Both then pass the call on to the caller's own scroll listener.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullToRefreshBase over a ListView; it also reports when the list's last row comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs go to the inner list as well, so list attributes set in XML on the wrapper apply
        // to it.
        ListView listView = new ListView(context, attrs);
        // The wrapper keeps the id from XML; the inner list must not take it too.
        listView.setId(android.R.id.list);
        // The wrapper stays the list's scroll listener; callers set theirs through the wrapper's
        // setOnScrollListener, because one set on the inner list would replace this one and stop
        // last-row tracking.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list, or one with no rows laid out yet, counts as at its start, so it can still
        // be pulled.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // At the start only when row 0 is shown and its top hasn't scrolled above the top padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        if (listView.getCount() == 0 || childCount == 0) {
            return true;
        }
        View last = listView.getChildAt(childCount - 1);
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reported once the list comes to rest with its last row on screen.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // e.g. first 18, 3 visible and 20 in total gives 21 >= 20, so true; an empty adapter gives
        // false.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
