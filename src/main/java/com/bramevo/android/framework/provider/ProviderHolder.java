/*
 * Process-wide singleton that holds the app-supplied string-resource, user-info and page-lifecycle
 * providers. Setters store whatever they are given, including null. When nothing is stored, each
 * getter falls back to that interface's EMPTY constant. The first getInstance call also installs a
 * CorePageCallback into AppInfo, and that callback routes page events back through this holder.
 */
package com.bramevo.android.framework.provider;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.ui.CorePageCallback;

public class ProviderHolder {


    private static ProviderHolder instance = null;

    private IStringResourceProvider stringResourceProvider;
    private IUserInfoProvider userInfoProvider;
    private IPageLifecycleProvider pageLifecycleProvider;

    private ProviderHolder() {

    }

    public static ProviderHolder getInstance() {
        if (instance == null) {
            synchronized (ProviderHolder.class) {
                if (instance == null) {
                    instance = new ProviderHolder();

                    // This sits inside the creation block, so the page callback is registered
                    // once, when the holder is first created. Any code path that touches the
                    // holder therefore also turns on lifecycle forwarding.
                    AppInfo.setPageCallback(new CorePageCallback());
                }
            }
        }

        return instance;
    }

    public void setStringResourceProvider(IStringResourceProvider stringResourceProvider) {
        this.stringResourceProvider = stringResourceProvider;
    }

    public void setUserInfoProvider(IUserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    public void setPageLifecycleProvider(IPageLifecycleProvider pageLifecycleProvider) {
        this.pageLifecycleProvider = pageLifecycleProvider;
    }

    public IUserInfoProvider getUserInfoProvider() {
        if (userInfoProvider != null) {
            return userInfoProvider;
        }

        return IUserInfoProvider.EMPTY;
    }

    public IStringResourceProvider getStringResourceProvider() {
        if (stringResourceProvider != null) {
            return stringResourceProvider;
        }

        return IStringResourceProvider.EMPTY;
    }

    public IPageLifecycleProvider getPageLifecycleProvider() {
        if (pageLifecycleProvider != null) {
            return pageLifecycleProvider;
        }

        return IPageLifecycleProvider.EMPTY;
    }

}
