/*
 * Adds no behaviour to PullToRefreshListView; each of its four constructors only passes its
 * arguments up.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list that RenrenPullToRefreshPinnedSectionListView builds on; its callers
 * use only what PullToRefreshListView has.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML; attrs reach the inner ListView through createRefreshableView.
     */
    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedSectionListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshPinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }
}
