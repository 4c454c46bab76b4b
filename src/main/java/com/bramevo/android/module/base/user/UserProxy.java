package com.bramevo.android.module.base.user;

import android.text.TextUtils;

import com.bramevo.android.framework.provider.ProviderHolder;

/**
 * The signed-in user as the short-video module sees it.
 */
public class UserProxy {

    /** A signed-in user of the ordinary kind; the app has no other kinds of account. */
    public static final String USER_TYPE_NORMAL = "1";

    private static final UserProxy instance = new UserProxy();

    public static UserProxy getInstance() {
        return instance;
    }

    /**
     * USER_TYPE_NORMAL for a signed-in user, "" when nobody is signed in.
     */
    public String getUserType() {
        return TextUtils.isEmpty(ProviderHolder.getInstance().getUserInfoProvider().getUserId()) ? "" : USER_TYPE_NORMAL;
    }
}
