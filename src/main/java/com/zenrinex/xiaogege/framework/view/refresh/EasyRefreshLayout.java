/*
 * Vertical LinearLayout whose first child is a refresh header of height 0 and whose second child
 * is the content. A downward move past touchSlop, while the content cannot scroll up, is
 * intercepted. Each later move sets the header height to half the finger travel and reports it to
 * the header. State goes from RESET to PULL on the first move, and to REFRESHING after an up past
 * triggerDistance or autoRefresh. refreshComplete sets COMPLETE and then returns to RESET.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view (from XML) under a refresh header (EasyRefreshLayoutHelper's). Pulling
 * the content down from its top past the header's trigger height, or autoRefresh, refreshes: the
 * header stays open and every EasyEvent gets onRefreshing until refreshComplete.
 */
public class EasyRefreshLayout extends LinearLayout {

    /** The finger moves this many times farther than the header opens. */
    private static final float DRAG_RATE = 2.0f;

    /**
     * Must implement IRefreshHeader, since header() casts it on every state change.
     */
    private final View refreshHeader;
    private final int triggerDistance;
    private final int touchSlop;
    private final List<EasyEvent> easyEvents = new ArrayList<>();
    private State state = State.RESET;
    private boolean enablePullToRefresh = true;
    private LoadModel loadMoreModel = EasyRefreshLayoutHelper.getLoadMoreModel();
    private boolean beingDragged;
    private float initialY;
    private float lastOffset;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 60 dp in pixels, e.g. 180 px at density 3, which a finger reaches after 360 px
        // of travel at DRAG_RATE 2.
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshHeader = EasyRefreshLayoutHelper.getRefreshView(context);
        // Index 0 puts the header above the children inflated from XML, so the content becomes
        // child 1 for canPull.
        addView(refreshHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void addEasyEvent(EasyEvent event) {
        easyEvents.add(event);
    }

    public void setEnablePullToRefresh(boolean enable) {
        this.enablePullToRefresh = enable;
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        this.loadMoreModel = loadModel;
    }

    /** Opens the header and refreshes as if the user had pulled. */
    public void autoRefresh() {
        if (state == State.REFRESHING) {
            return;
        }
        state = State.REFRESHING;
        setHeaderOffset(triggerDistance);
        header().refreshing();
        // Iterates over a copy, so an event that adds another EasyEvent during onRefreshing does
        // not break the loop.
        for (EasyEvent event : new ArrayList<>(easyEvents)) {
            event.onRefreshing();
        }
    }

    /** Ends a refresh: the header shows its done state, then closes. */
    public void refreshComplete() {
        if (state == State.REFRESHING) {
            state = State.COMPLETE;
            header().complete();
        }
        // Runs even when no refresh was active, so it also closes a header left open by a pull.
        reset();
    }

    /** Ends a load of the next page; the content's own adapter shows it. */
    public void loadMoreComplete() {
    }

    private void reset() {
        state = State.RESET;
        setHeaderOffset(0);
        header().reset();
    }

    private IRefreshHeader header() {
        return (IRefreshHeader) refreshHeader;
    }

    private void setHeaderOffset(float offset) {
        // The header gets the new offset and the previous one before lastOffset moves on, so both
        // are available to it.
        header().onPositionChange(offset, lastOffset, triggerDistance, beingDragged, state);
        lastOffset = offset;
        LayoutParams params = (LayoutParams) refreshHeader.getLayoutParams();
        params.height = (int) offset;
        refreshHeader.setLayoutParams(params);
    }

    private boolean canPull() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        // canScrollVertically(-1) is true while the content is scrolled down, so pulls start only
        // at its top; a running refresh also blocks them.
        return enablePullToRefresh && state != State.REFRESHING && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past touchSlop is taken, so taps and upward scrolls still
                // reach the content.
                if (!beingDragged && event.getY() - initialY > touchSlop && canPull()) {
                    beingDragged = true;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            // While refreshing, with pulling off, or with the content scrolled down, touches are
            // left unhandled here.
            return false;
        }
        // Upward travel clamps to 0.
        float offset = Math.max(0, (event.getY() - initialY) / DRAG_RATE);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                beingDragged = true;
                if (state == State.RESET) {
                    state = State.PULL;
                    header().pull();
                }
                setHeaderOffset(offset);
                return true;
            default:
                beingDragged = false;
                // Only an up past triggerDistance refreshes, and it snaps the header to
                // triggerDistance: an offset of 250 with a trigger of 180 shrinks to 180. A cancel
                // or a shorter pull closes the header.
                if (offset >= triggerDistance && event.getAction() == MotionEvent.ACTION_UP) {
                    autoRefresh();
                } else {
                    reset();
                }
                return true;
        }
    }

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }
}
