/*
 * Adds a load-more footer to a pull-to-refresh pinned-section list and sends both gestures to one
 * OnPullDownListener. init sets pull-from-start mode and builds and styles the footer. It then
 * installs a refresh listener that calls onPullDown and a last-item-visible listener that calls
 * onLoadMore. The loading flag is shared by those listeners, the footer click handler and
 * ResetFooterRunnable, and it holds back a second onLoadMore until it is cleared.
 */
package com.bramevo.android.similarity.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.similarity.R;
import com.zenrinex.xiaogege.view.pulltorefresh.*;

public class RenrenPullToRefreshPinnedSectionListView extends PullToRefreshPinnedSectionListView {

    private View footerView;
    private LinearLayout footerContent;
    private ImageView footerDivider;
    TextView footerText;
    ProgressBar footerLoading;
    private Context context;
    private boolean loadMoreEnabled = false;
    /**
     * Set to true when a load-more starts and cleared by ResetFooterRunnable. While it is true,
     * footer taps and reaching the last row are both ignored.
     */
    boolean loading = false;
    private OnPullDownListener pullDownListener;

    public RenrenPullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The footer views must already be looked up, because both attributes go straight onto
        // footerContent and footerText. The array is recycled at the end and must not be read
        // after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrFooterBackground)) {
            Drawable footerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrFooterBackground);
            if (footerBackground != null) {
                footerContent.setBackgroundDrawable(footerBackground);
            }
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrFooterSubTextColor)) {
            ColorStateList subTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrFooterSubTextColor);
            if (subTextColor != null) {
                footerText.setTextColor(subTextColor);
            }
        }
        a.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        // Stored before initFooter, which inflates the footer layout and reads attributes through
        // this context.
        this.context = context;
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initFooter(attrs);

        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pullDownListener != null) {
                    pullDownListener.onPullDown();
                }
            }
        });

        setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Auto-loads only when load-more is on, no load is running and there are more rows
                // than fit on screen. A short list that is fully visible never loads by itself.
                if (loadMoreEnabled && !loading && hasScrollableContent()) {
                    loading = true;
                    footerText.setVisibility(View.INVISIBLE);
                    footerLoading.setVisibility(View.VISIBLE);

                    if (pullDownListener != null) {
                        pullDownListener.onLoadMore();
                    }
                }
            }
        });

    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        if (refreshEnabled) {
            setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // Only the pull gesture is affected. Footer taps can still start a load, because the
            // click handler never checks the mode.
            setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private void initFooter(AttributeSet attrs) {
        footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
        footerContent = (LinearLayout) footerView.findViewById(R.id.pulldown_footer_content);
        footerDivider = (ImageView) footerView.findViewById(R.id.pulldown_footer_divider);
        footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
        footerText.setText(PullToRefreshHelper.getStringLoadMoreLable());

        footerLoading = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);
        // A tap ignores loadMoreEnabled and the scroll length; only a load already in progress
        // blocks it.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!loading) {
                    loading = true;
                    footerText.setVisibility(View.INVISIBLE);
                    footerLoading.setVisibility(View.VISIBLE);

                    if (pullDownListener != null) {
                        pullDownListener.onLoadMore();
                    }
                }
            }
        });

        if (attrs != null) {
            applyAttributes(attrs);
        }

        // Once added, the footer counts in getFooterViewsCount, which hasScrollableContent
        // subtracts.
        getRefreshableView().addFooterView(footerView);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.pullDownListener = listener;
    }

    private boolean hasScrollableContent() {
        ListView lv = getRefreshableView();
        int firstPosition = lv.getFirstVisiblePosition();
        // Counts the visible rows without footers and compares that with all non-footer rows.
        // Example: first visible 0, last 9, one footer gives 9 visible. With getCount 21 there are
        // 20 rows, and 9 < 20, so the result is true. Five rows plus a footer, all shown, give 5
        // visible against 6 − 1 = 5, so the result is false.
        int totalItemCount = lv.getLastVisiblePosition() - lv.getFooterViewsCount() - firstPosition + 1;
        return totalItemCount < lv.getCount() - lv.getFooterViewsCount();
    }

    public interface OnPullDownListener {
        void onPullDown();
        void onLoadMore();
    }

}
