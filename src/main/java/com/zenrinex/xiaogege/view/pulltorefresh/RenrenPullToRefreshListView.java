/*
 * Extends the pull-to-refresh list with a load-more footer, and routes both pull-down refresh and
 * load-more requests to one OnPullDownListener. Load-more starts in three ways: tapping the
 * footer, the last item becoming visible when the rows overfill the screen, or a scroll-speed
 * preload that fires earlier the faster the user scrolls forward. All three paths, and refresh
 * too, share the isAutoLoadMoreLoading flag to block a second request, and only onLoadMoreComplete
 * clears it. The class installs its own scroll listener on the superclass and forwards each event
 * to any listener given through setOnScrollListener.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;

public class RenrenPullToRefreshListView extends PullToRefreshListView {

    /**
     * Preload offsets used once the adapter has 15 or more items: preload fires when the last
     * visible position reaches count minus the offset, so a faster scroll starts loading further
     * from the end (count 40 gives 26 fast, 28 medium, 30 slow).
     */
    private static final int mOffset1 = 14; // 快速滚动时的预加载偏移
    private static final int mOffset2 = 12; // 中速滚动时的预加载偏移
    private static final int mOffset3 = 10; // 慢速滚动时的预加载偏移

    private Context mContext;
    // 上拉加载更多组件
    private View mFooterView;
    private LinearLayout mFooterContentView;
    private ImageView mFooterDivider;
    private TextView mFooterTextView;
    private ProgressBar mFooterLoadingView;

    /**
     * Last visible position captured at the most recent forward scroll step, compared against the
     * preload threshold.
     */
    private int mLastVisibleItem;

    /**
     * Time of the previous accepted scroll event; 0 means no baseline, and it is reset to 0
     * whenever a touch scroll begins.
     */
    private long previousEventTime;
    /**
     * First visible item at that time; preload is only evaluated when the first visible item has
     * increased, that is, on a forward scroll.
     */
    private int previousFirstVisibleItem;

    private OnPullDownListener mOnPullDownListener;

    /**
     * Set by showAutoLoadMore and cleared by hideAutoLoadMore and showNoMoreResult; gates the
     * last-item and preload paths, but not footer taps.
     */
    private boolean isAutoLoadMoreEnabled = false;
    /**
     * True while a refresh or load-more request is outstanding; it is set before the listener is
     * called and cleared only in onLoadMoreComplete, so callers must call that after a refresh as
     * well, or automatic load-more stays blocked.
     */
    private boolean isAutoLoadMoreLoading = false;
    /**
     * Toggled by setPrestrainDataMode; when false, only the last-item and footer paths can request
     * more data.
     */
    private boolean isPrestrainDataEnabled = true;

    private static final String TAG = "RPullToRefreshListView";

    public RenrenPullToRefreshListView(Context context) {
        super(context);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenrenAttr(context, attrs);
    }

    public RenrenPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initRenrenAttr(context);
    }

    /**
     * Reads the footer background and text color from the PullToRefresh styleable at indices 7 and
     * 8. It needs the footer views to exist, so it is called from initLoadMoreFooter after they
     * are found, and the TypedArray is recycled afterwards.
     */
    private void initFooterBackground(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(7)) {
            Drawable background = a.getDrawable(7);
            if (background != null) {
                mFooterContentView.setBackgroundDrawable(background);
            }
        }

        if (a.hasValue(8)) {
            ColorStateList padTextColor = a.getColorStateList(8);
            if (padTextColor != null) {
                mFooterTextView.setTextColor(padTextColor);
            }
        }
        a.recycle();
    }

    private void initRenrenAttr(Context context) {
        initRenrenAttr(context, null);
    }

    /**
     * mContext must be set first, because initLoadMoreFooter inflates through it. The mode is
     * forced to PULL_FROM_START whatever mode the constructor received.
     */
    private void initRenrenAttr(Context context, AttributeSet attrs) {
        mContext = context;

        // 设置情况状态为下拉刷新
        setMode(Mode.PULL_FROM_START);
        // 初始化底部加载
        initLoadMoreFooter(attrs);
        // 设置下拉刷新监听事件
        setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mOnPullDownListener != null) {
                    // Refresh also takes the loading flag, so no automatic load-more can start
                    // while a refresh runs; nothing happens if no listener is set.
                    isAutoLoadMoreLoading = true;
                    mOnPullDownListener.onRefresh();
                }
            }
        });
        // 设置滚动到底部监听事件
        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // isFillScreenItem stops auto-loading when all rows already fit on screen, so a
                // short list does not keep requesting data.
                if (isAutoLoadMoreEnabled && !isAutoLoadMoreLoading && isFillScreenItem()) {
                    // The spinner replaces the text even with no listener, but the loading flag is
                    // only set when onMore is actually called.
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        isAutoLoadMoreLoading = true;
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
        // 设置滚动事件
        super.setOnScrollListener(onScrollListener);
    }

    /**
     * External scroll listener, possibly null; the internal listener calls it before doing its own
     * preload work.
     */
    private AbsListView.OnScrollListener mOnSrollListener;

    /**
     * Stores the listener instead of handing it to the superclass, so the internal preload
     * listener installed at init is never replaced.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnSrollListener = l;
    }

    /**
     * 设置是否可以下拉刷新
     * 
     * @param refreshable
     */
    public void setRefreshEnabled(boolean refreshable) {
        if (refreshable) {
            setMode(Mode.PULL_FROM_START);
        } else {
            setMode(Mode.DISABLED);
        }
    }

    /**
     * 显示自动加载更多
     */
    public void showAutoLoadMore() {
        // 开启自动加载更多
        isAutoLoadMoreEnabled = true;
        // Restores the load-more label, replacing any tip left by showNoMoreResult.
        mFooterTextView.setText(PullToRefreshHelper.getStringLoadMoreLable());
        if (mFooterContentView != null && mFooterContentView.getVisibility() != View.VISIBLE) {

            mFooterContentView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏自动加载更多
     */
    public void hideAutoLoadMore() {
        // 关闭自动加载更多
        isAutoLoadMoreEnabled = false;
        if (mFooterContentView != null && mFooterContentView.getVisibility() == View.VISIBLE) {
            // GONE rather than INVISIBLE, so the hidden footer content takes no space at the end
            // of the list.
            mFooterContentView.setVisibility(GONE);
        }
    }

    /**
     * 显示没有更多记录
     * 
     * @param tip
     */
    public void showNoMoreResult(String tip) {
        // 关闭自动加载更多
        isAutoLoadMoreEnabled = false;
        // The footer content is shown if it was hidden. A null or empty tip falls back
        // to the default label.
        if (mFooterContentView != null && mFooterContentView.getVisibility() != View.VISIBLE) {
            mFooterContentView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(tip)) {
            mFooterTextView.setText(tip);
        } else {
            mFooterTextView.setText(PullToRefreshHelper.getStringNoMoreDataLable());
        }
    }

    private void initLoadMoreFooter(AttributeSet attrs) {
        // The footer is inflated with no parent; its content view is the part that is shown or
        // hidden, while the footer itself stays attached.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterContentView = (LinearLayout) mFooterView.findViewById(R.id.pulldown_footer_content);
        mFooterDivider = (ImageView) mFooterView.findViewById(R.id.pulldown_footer_divider);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterTextView.setText(PullToRefreshHelper.getStringLoadMoreLable());
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

        // A tap requests more data whether or not auto load-more is enabled; only the loading flag
        // stops a second request.
        mFooterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAutoLoadMoreLoading) {
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });

        if (attrs != null) {
            initFooterBackground(attrs);
        }

        // Added as a list footer, so getCount includes it; isFillScreenItem and onLoadMoreComplete
        // both allow for that extra row.
        getRefreshableView().addFooterView(mFooterView);
    }

    public void onLoadMoreComplete() {
        // View.post defers the update to the UI message queue, so this can be called from a
        // background thread once data arrives.
        post(new Runnable() {
            @Override
            public void run() {
                isAutoLoadMoreLoading = false;

                ListView contentView = getRefreshableView();
                // When the last or next-to-last row is visible, the footer shows its text;
                // otherwise the spinner stays up. With 20 items plus the footer (count 21), a last
                // visible position of 19 gives 19 >= 19, so the text shows.
                if (contentView != null && contentView.getLastVisiblePosition() >= (contentView.getCount() - 2)) {
                    mFooterTextView.setVisibility(View.VISIBLE);
                    mFooterLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnSrollListener != null) {
                mOnSrollListener.onScrollStateChanged(view, scrollState);
            }
            // A new touch scroll clears the baseline time, so the pause before the drag is not
            // measured as a slow scroll.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                previousEventTime = 0;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnSrollListener != null) {
                mOnSrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // 自动预加载
            if (isPrestrainDataEnabled && isAutoLoadMoreEnabled && !isAutoLoadMoreLoading) {
                // Preload needs both a listener and an adapter; without either, the event is only
                // forwarded.
                if (mOnPullDownListener == null) {
                    return;
                }

                ListAdapter adapter = view.getAdapter();
                if (adapter == null) {
                    return;
                }

                long currTime = System.currentTimeMillis();
                // The first event after a reset only records the time and position and does not
                // trigger a load.
                if (previousEventTime == 0) {
                    previousEventTime = currTime;
                    previousFirstVisibleItem = firstVisibleItem;
                    return;
                }
                // Backward or unchanged positions leave the baseline alone, so the time interval
                // is measured between forward steps only.
                if (firstVisibleItem > previousFirstVisibleItem) {
                    // Despite its name, this is the milliseconds since the last forward step, so a
                    // smaller value means a faster scroll.
                    double currSpeed = currTime - previousEventTime;

                    mLastVisibleItem = view.getLastVisiblePosition();
                    previousFirstVisibleItem = firstVisibleItem;
                    previousEventTime = currTime;

                    if (currSpeed <= 30) { // 间隔 <= 30ms 即高速快滚，则提前更多加载数据
                        // Under 15 items the threshold is half the rows from the first visible
                        // one: with count 10 and first visible 2, (10-2)/2 = 4, so it fires once
                        // the last visible position is 4 or more.
                        if (mLastVisibleItem >= (adapter.getCount() < 15 ? (adapter.getCount() - firstVisibleItem) / 2
                            : adapter.getCount() - mOffset1)) {
                            isAutoLoadMoreLoading = true;
                            mOnPullDownListener.onMore();
                        }
                    } else if (currSpeed <= 220) { // 间隔 <= 220ms 即中速滚动
                        // Medium speed with 15 or more items uses count minus 12; for example,
                        // count 30 fires at last visible position 18.
                        if (mLastVisibleItem >= (adapter.getCount() < 15 ? (adapter.getCount() - firstVisibleItem) / 2
                            : adapter.getCount() - mOffset2)) {
                            isAutoLoadMoreLoading = true;
                            mOnPullDownListener.onMore();
                        }
                    } else {
                        // 间隔 > 220ms 即慢速滚，则稍微超前一点就可以了
                        if (mLastVisibleItem >= (adapter.getCount() < 15 ? (adapter.getCount() - firstVisibleItem) * 2 / 3
                            : adapter.getCount() - mOffset3)) {
                            // Slow speed under 15 items uses two thirds of the remaining rows:
                            // count 10 and first visible 2 give 8*2/3 = 5.
                            isAutoLoadMoreLoading = true;
                            mOnPullDownListener.onMore();
                        }
                    }
                }
            }
        }
    };

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    /**
     * onRefresh comes from a pull-down; onMore comes from a footer tap, the last item becoming
     * visible, or a preload.
     */
    public interface OnPullDownListener {
        public void onRefresh();

        public void onMore();
    }

    public void setPrestrainDataMode(boolean prestrainDataEnabled) {
        isPrestrainDataEnabled = prestrainDataEnabled;
    }

    /**
     * Compares the visible rows, minus footers, against the data rows. With first 0, last 10 and
     * one footer, 10 rows are visible; count 11 gives 10 < 10, false, so auto-load does not fire,
     * while count 31 gives 10 < 30, true.
     */
    private boolean isFillScreenItem() {
        ListView contentView = getRefreshableView();
        int firstVisiblePosition = contentView.getFirstVisiblePosition();
        int lastVisiblePosition = contentView.getLastVisiblePosition();
        return ((lastVisiblePosition - contentView.getFooterViewsCount() - firstVisiblePosition + 1) < (contentView
            .getCount() - contentView.getFooterViewsCount()));
    }
}
