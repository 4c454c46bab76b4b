/*
 * A pull-to-refresh container whose refreshable content is an inflated layout with a collapsing
 * AppBarLayout. The app bar's offset listener keeps atTop current, and PullToRefreshBase consults
 * isReadyForPullStart to decide whether a downward pull may start a refresh.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.view.pulltorefresh.PullToRefreshBase;
import com.google.android.material.appbar.AppBarLayout;

public class LivePullToRefreshLayout extends PullToRefreshBase<View> {
    public View refreshableView;
    /**
     * Written only by the offset listener below, and read as the pull-start condition.
     */
    public boolean atTop;
    public int verticalOffset;
    public AppBarLayout appBarLayout;

    public LivePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePullToRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public View createRefreshableView(Context context, AttributeSet attrs) {
        refreshableView = LayoutInflater.from(context).inflate(R.layout.live_hot_list_new_content, null);
        appBarLayout = refreshableView.findViewById(R.id.live_list_appbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset2) {
                verticalOffset = verticalOffset2;
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses,
                // for example -120 after scrolling up 120px. Only the fully expanded state counts
                // as the top.
                if (verticalOffset >= 0) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
        });

        // Hides the footer if the base class has already created one.
        if (getFooterLayout() != null) {
            getFooterLayout().setVisibility(GONE);
        }

        return refreshableView;
    }

    @Override
    public boolean isReadyForPullStart() {
        return atTop;
    }

    @Override
    public boolean isReadyForPullEnd() {
        return true;
    }
}
