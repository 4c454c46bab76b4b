/*
 * Static hooks that open app pages from a plain Context through UiRouterUtils; each returns true
 * once the page is opened, and the hot-list hook opens the main screen.
 */
package com.zenrinex.xiaogege.provider;

import android.content.Context;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.router.UiRouterUtils;

@NotProguard
public class UriRouterProvider {
    public static boolean showLiveHotList(Context context) {
        UiRouterUtils.openMain(context);
        return true;
    }

    public static boolean openFeedback(Context context) {
        UiRouterUtils.openFeedbackActivity(context);
        return true;
    }
}
