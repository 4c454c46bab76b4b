package com.bramevo.android.core.ui;

import android.content.Context;
import android.os.Bundle;

/**
 * What every page reports to the app (AppInfo.setPageCallback installs one): its base context,
 * saved state, permission results, resume and pause, and leaving the last page. Each hook does
 * nothing here; the context is returned unchanged.
 */
public abstract class UIPageCallback {

    public Context attachBaseContext(Context context) {
        return context;
    }

    public void onActivityRestoreInstanceState(Context context, Bundle savedInstanceState) {
    }

    public void onActivitySaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPageResume(String pageCode) {
    }

    public void onPagePause(String pageCode) {
    }

    public void backToHomePage(Context activity) {
    }
}
