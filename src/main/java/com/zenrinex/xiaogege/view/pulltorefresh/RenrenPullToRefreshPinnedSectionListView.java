/*
 * Adds a load-more footer to the pull-to-refresh pinned-section list, and routes pull-down refresh
 * and load-more requests to one OnPullDownListener. Load-more starts when the footer is tapped, or
 * when the last item becomes visible while auto load-more is enabled and the rows overfill the
 * screen. The isAutoLoadMoreLoading flag blocks repeat requests until onLoadMoreComplete clears
 * it. showAutoLoadMore, hideAutoLoadMore and showNoMoreResult switch the automatic path on or off
 * and change the footer label.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;

/**
 * 仿人人网列表刷新控件
 */
public class RenrenPullToRefreshPinnedSectionListView extends PullToRefreshPinnedSectionListView {

    private Context mContext;
    // 上拉加载更多组件
    private View mFooterView;
    private LinearLayout mFooterContentView;
    private ImageView mFooterDivider;
    private TextView mFooterTextView;
    private ProgressBar mFooterLoadingView;

    /**
     * Receives both refresh and load-more callbacks; while it is null, load-more is never
     * requested, though footer taps and the last-item path still show the spinner.
     */
    private OnPullDownListener mOnPullDownListener;

    /**
     * Enabled only by showAutoLoadMore; it gates the last-item path but not footer taps.
     */
    private boolean isAutoLoadMoreEnabled = false;
    /**
     * Set before onMore is called and cleared only in onLoadMoreComplete; a pull-down refresh does
     * not set it here.
     */
    private boolean isAutoLoadMoreLoading = false;

    private static final String TAG = "RPullToRefreshListView";

    public RenrenPullToRefreshPinnedSectionListView(Context context) {
        super(context);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenrenAttr(context, attrs);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, Mode mode) {
        super(context, mode);
        initRenrenAttr(context);
    }

    public RenrenPullToRefreshPinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initRenrenAttr(context);
    }

    /**
     * Applies the footer background and text color from the PullToRefresh styleable at indices 7
     * and 8; it runs only after the footer views are found, then recycles the TypedArray.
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
     * mContext must be assigned before initLoadMoreFooter, which inflates the footer through it;
     * the mode is forced to PULL_FROM_START.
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
                    mOnPullDownListener.onRefresh();
                }
            }
        });
        // 设置滚动到底部监听事件
        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (isAutoLoadMoreEnabled && !isAutoLoadMoreLoading && isFillScreenItem()) {
                    // The flag is set before the listener is checked, so without a listener it
                    // stays set until onLoadMoreComplete.
                    isAutoLoadMoreLoading = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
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
        // Resets the label in case showNoMoreResult replaced it with a tip.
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
            // GONE removes the content's space from the list while the footer row stays attached.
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
        // The tip is applied whether or not the footer content was hidden. A null or empty tip
        // uses the default label.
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
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterContentView = (LinearLayout) mFooterView.findViewById(R.id.pulldown_footer_content);
        mFooterDivider = (ImageView) mFooterView.findViewById(R.id.pulldown_footer_divider);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterTextView.setText(PullToRefreshHelper.getStringLoadMoreLable());
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

        // A tap works even when auto load-more is off, for example after showNoMoreResult; only
        // the loading flag stops a repeat.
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

        // The footer is counted in getCount, which is why isFillScreenItem subtracts
        // getFooterViewsCount.
        getRefreshableView().addFooterView(mFooterView);
    }

    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete() {
        // Posted to the UI queue, so it may be called from a loader thread; it always brings back
        // the text and hides the spinner.
        post(new Runnable() {
            @Override
            public void run() {
                isAutoLoadMoreLoading = false;
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterLoadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    public interface OnPullDownListener {
        public void onRefresh();

        public void onMore();
    }

    /**
     * ListView 数据是否满屏
     * 
     * @return
     */
    private boolean isFillScreenItem() {
        // With first 0, last 8 and one footer, 8 data rows are visible; count 9 gives 8 < 8,
        // false, so the screen is not full and auto-load is skipped.
        ListView contentView = getRefreshableView();
        int firstVisiblePosition = contentView.getFirstVisiblePosition();
        int lastVisiblePosition = contentView.getLastVisiblePosition();
        return ((lastVisiblePosition - contentView.getFooterViewsCount() - firstVisiblePosition + 1) < (contentView
            .getCount() - contentView.getFooterViewsCount()));
    }
}
