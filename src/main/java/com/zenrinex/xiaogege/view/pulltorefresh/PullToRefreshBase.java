/*
 * Lays out a header, the refreshable view and a hidden footer in a vertical LinearLayout, and
 * opens the header by changing its layout height. onInterceptTouchEvent takes a gesture only for a
 * downward move past the touch slop while isReadyForPullStart holds. onTouchEvent then sets the
 * header height to half the finger's travel and switches the label between pull and release at the
 * header's content size. A release at or past that size pins the header open and calls the
 * listener; until onRefreshComplete, both touch methods refuse every event.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenrinex.xiaogege.R;

/**
 * Wraps a scrolling view (the refreshable view) with a header that opens as the user pulls down
 * from the top. A release past the header's size refreshes: the header stays open and the
 * OnRefreshListener is called until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The finger moves this many times farther than the header opens. */
    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Set by the mode constructors or setMode; DISABLED makes both touch methods pass every event
     * on.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * True from a qualifying release until onRefreshComplete; it blocks new pulls and stops
     * setMode(DISABLED) from closing the header.
     */
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Finger y at the last down, in this layout's coordinates; whichever touch method receives the
     * down records it.
     */
    private float initialY;
    private int touchSlop;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // Both loading layouts get the same styled attributes, which are recycled only after both
        // are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        headerLayout = createLoadingLayout(context, a);
        footerLayout = createLoadingLayout(context, a);
        a.recycle();
        // The header starts closed at height 0, and the refreshable view's weight of 1 gives it
        // all the remaining height.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Nothing pulls from the end; the footer is there for subclasses that show it.
        footerLayout.setVisibility(GONE);
    }

    /** Builds the class set by PullToRefreshHelper.setLoadingLayoutClassPath, else a RotateLoadingLayout. */
    private LoadingLayout createLoadingLayout(Context context, TypedArray attrs) {
        String classPath = PullToRefreshHelper.getLoadingLayoutClassPath();
        if (classPath != null) {
            try {
                // Needs a public constructor with exactly these four parameter types; a missing
                // class, a missing constructor or one that throws comes out as an
                // IllegalStateException carrying the cause.
                return (LoadingLayout) Class.forName(classPath)
                        .getConstructor(Context.class, Mode.class, Orientation.class, TypedArray.class)
                        .newInstance(context, mode, getPullToRefreshScrollDirection(), attrs);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create loading layout " + classPath, e);
            }
        }
        return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED && !refreshing) {
            // While refreshing, the header stays open until onRefreshComplete closes it.
            setHeaderHeight(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        headerLayout.reset();
    }

    private void setHeaderHeight(int height) {
        // The cast holds because init added the header to this LinearLayout with LinearLayout
        // params.
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        params.height = height;
        headerLayout.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts, so an upward swipe stays with the child; once set,
                // beingDragged holds until up or cancel.
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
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
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        int size = headerLayout.getContentSize();
        // Half the finger's travel since the down, never negative: with a content size of 60, a
        // finger 130 px down gives a pull of 65, which shows the release label.
        int pull = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // Reached when no child took the down; it keeps the following moves only when the
                // view is at its start.
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pull);
                headerLayout.onPull(pull / (float) size);
                if (pull >= size) {
                    headerLayout.releaseToRefresh();
                } else {
                    headerLayout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                // e.g. with a size of 60, a release at a pull of 65 refreshes and the header stays
                // 60 high, while a release at 40 closes it.
                if (pull >= size) {
                    refreshing = true;
                    setHeaderHeight(size);
                    headerLayout.refreshing();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            // Cancel and every other action close the header without refreshing.
            default:
                beingDragged = false;
                onRefreshComplete();
                return true;
        }
    }
}
