/*
 * A page callback that wraps an activity's base context and forwards lifecycle and navigation
 * events to the providers held by BluedSimilarity. When no provider is set, the fallback provider
 * objects receive the calls.
 */
package com.bramevo.android.similarity.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.UIPageCallback;
import com.bramevo.android.similarity.BluedSimilarity;
import com.bramevo.android.framework.ui.wrapper.BluedContextWrapper;
import com.bramevo.android.framework.permission.PermissionHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CorePageCallback extends UIPageCallback {

    /**
     * Always wraps with BluedContextWrapper first. When custom fonts are enabled, the Calligraphy
     * wrapper goes on top and is returned directly, bypassing the superclass. Otherwise the
     * superclass handles the wrapped context.
     */
    @Override
    public Context attachBaseContext(Context base) {
        ContextWrapper wrapper = BluedContextWrapper.wrap(base);
        if (AppInfo.isCustomFontEnabled()) {
            return CalligraphyContextWrapper.wrap(wrapper);
        }
        return super.attachBaseContext(wrapper);
    }

    @Override
    public void onActivityRestoreInstanceState(Context context, Bundle savedInstanceState) {
        BluedSimilarity.getPageLifecycleProvider().onActivityRestoreInstanceState(context, savedInstanceState);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        BluedSimilarity.getPageLifecycleProvider().onActivitySaveInstanceState(outState);
    }

    /**
     * Delegates straight to PermissionHelper rather than to a provider, so no provider setting
     * affects permission results.
     */
    @Override
    public void onRequestPermissionsResult(Context context, final int reqCode, final String[] permissions, final int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(context, reqCode, permissions, grantResults);
    }

    @Override
    public void onPageResume(String cleanClassName) {
        BluedSimilarity.getPageLifecycleProvider().onPageResume(cleanClassName);
    }

    @Override
    public void onPagePause(String cleanClassName) {
        BluedSimilarity.getPageLifecycleProvider().onPagePause(cleanClassName);
    }

    /**
     * Navigation to the home page goes to the open-page provider, or to its DEFAULT when none is
     * set.
     */
    @Override
    public void backToHomePage(Context context) {
        BluedSimilarity.getOpenPageOperProvider().backToHomePage(context);
    }
}
