/*
 * Wraps each activity's base context, then forwards lifecycle events to the page-lifecycle
 * provider currently registered in ProviderHolder, or to its do-nothing fallback. Permission
 * results go to PermissionHelper instead. The provider is looked up on every call, so a provider
 * registered later handles all events that follow.
 */
package com.bramevo.android.framework.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.bramevo.android.core.ui.UIPageCallback;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.framework.provider.ProviderHolder;
import com.bramevo.android.framework.ui.wrapper.BluedContextWrapper;

public class CorePageCallback extends UIPageCallback {

    @Override
    public Context attachBaseContext(Context context) {

        // 替换成BluedContextWrapper
        ContextWrapper wrapper = BluedContextWrapper.wrap(context);

        // 进行 provider 层面的 attachBaseContext 回调
        return ProviderHolder.getInstance().getPageLifecycleProvider().attachBaseContext(wrapper);
    }

    @Override
    public void onActivityRestoreInstanceState(Context cxt, Bundle savedInstanceState) {
        ProviderHolder.getInstance().getPageLifecycleProvider().onActivityRestoreInstanceState(cxt, savedInstanceState);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        ProviderHolder.getInstance().getPageLifecycleProvider().onActivitySaveInstanceState(outState);
    }

    /**
     * Hook 资源权限请求
     */
    @Override
    public void onRequestPermissionsResult(Context cxt, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(cxt, requestCode, permissions, grantResults);
    }

    @Override
    public void onPageResume(String pageCode) {
        ProviderHolder.getInstance().getPageLifecycleProvider().onPageResume(pageCode);
    }

    @Override
    public void onPagePause(String pageCode) {
        ProviderHolder.getInstance().getPageLifecycleProvider().onPagePause(pageCode);
    }

    @Override
    public void backToHomePage(Context activity) {
        ProviderHolder.getInstance().getPageLifecycleProvider().backToHomePage(activity);
    }
}
