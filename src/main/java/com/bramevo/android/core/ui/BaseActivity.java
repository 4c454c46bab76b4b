package com.bramevo.android.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bramevo.android.core.AppInfo;

/**
 * Base of every page activity. It keeps the intent it was started with, records the pages opened
 * since the route was last cleared, and reports its lifecycle to the app's page callback.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The pages opened since it was last cleared, joined by "->". Crash reports carry it.
     */
    public static String totalPageRouterName;

    /**
     * The intent this activity was created with.
     */
    protected Intent originIntent;

    @Override
    protected void attachBaseContext(Context newBase) {
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        super.attachBaseContext(callback != null ? callback.attachBaseContext(newBase) : newBase);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originIntent = getIntent();
        ActivityStack.getInstance().push(this);
        totalPageRouterName = totalPageRouterName == null ? getPageName() : totalPageRouterName + "->" + getPageName();
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        if (savedInstanceState != null && callback != null) {
            callback.onActivityRestoreInstanceState(this, savedInstanceState);
        }
    }

    /**
     * The name this page is reported under.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        if (callback != null) {
            callback.onPageResume(getPageName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        if (callback != null) {
            callback.onPagePause(getPageName());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        if (callback != null) {
            callback.onActivitySaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UIPageCallback callback = AppInfo.getPageLifecycleListener();
        if (callback != null) {
            callback.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
