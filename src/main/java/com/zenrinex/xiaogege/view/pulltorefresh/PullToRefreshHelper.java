/*
 * Holds process-wide static settings that the pull-to-refresh views read when they need them: the
 * header class name, used as each header is built, and five string resource ids, resolved to text
 * on every call.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;

/**
 * App-wide settings of the pull-to-refresh views: the header class and the label texts, set once
 * at start-up.
 */
public class PullToRefreshHelper {

    /**
     * Null by default, in which case PullToRefreshBase builds a RotateLoadingLayout; it must be
     * set before a view is created to change that view's headers.
     */
    private static String loadingLayoutClassPath;
    private static int pullLabel = R.string.pull_to_refresh_pull_label;
    private static int releaseLabel = R.string.pull_to_refresh_release_label;
    private static int refreshingLabel = R.string.pull_to_refresh_refreshing_label;
    private static int loadMoreLabel = R.string.click_to_load_more;
    private static int noMoreDataLabel = R.string.load_more_no_more;

    /** The LoadingLayout subclass that headers are built from; null keeps RotateLoadingLayout. */
    public static void setLoadingLayoutClassPath(String classPath) {
        loadingLayoutClassPath = classPath;
    }

    public static String getLoadingLayoutClassPath() {
        return loadingLayoutClassPath;
    }

    /**
     * Replaces all five ids at once; existing headers show the new text at their next state
     * change, since each label is resolved when it is set.
     */
    public static void initString(int pull, int release, int refreshing, int loadMore, int noMoreData) {
        pullLabel = pull;
        releaseLabel = release;
        refreshingLabel = refreshing;
        loadMoreLabel = loadMore;
        noMoreDataLabel = noMoreData;
    }

    public static CharSequence getStringPullLable() {
        return getText(pullLabel);
    }

    public static CharSequence getStringReleaseLable() {
        return getText(releaseLabel);
    }

    public static CharSequence getStringRefreshingLable() {
        return getText(refreshingLabel);
    }

    public static CharSequence getStringLoadMoreLable() {
        return getText(loadMoreLabel);
    }

    public static CharSequence getStringNoMoreDataLable() {
        return getText(noMoreDataLabel);
    }

    /**
     * Resolves through AppInfo's app context, so AppInfo has to be initialised before any label is
     * read.
     */
    private static CharSequence getText(int resId) {
        return AppInfo.getAppContext().getText(resId);
    }
}
