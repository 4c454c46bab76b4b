/*
 * Connects the framework's user-info callbacks to the app's UserInfo singleton and LoginUtils: the
 * id and token getters read current UserInfo values on each call, and the login and logout
 * callbacks each delegate one LoginUtils call.
 */
package com.zenrinex.xiaogege.provider;

import com.bramevo.android.framework.provider.IUserInfoProvider;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.utils.LoginUtils;

public class UserInfoProvider implements IUserInfoProvider {
    @Override
    public String getUserId() {
        return UserInfo.getInstance().getUid();
    }

    @Override
    public String getUserToken() {
        return UserInfo.getInstance().getPassword();
    }

    @Override
    public void onUserInfoUpdated() {
    }

    @Override
    public void onLogin(String userId) {
        LoginUtils.logoutAndOpenFirstPage(userId);
    }

    @Override
    public void onLogout() {
        LoginUtils.refreshAccessToken();
    }
}
