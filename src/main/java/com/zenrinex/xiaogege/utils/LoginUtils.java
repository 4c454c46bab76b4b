/*
 * Session helpers: AES wrapping of strings, parsing a cached profile, logout and the chain that
 * runs after a token refresh. refreshAccessToken renews the token over HTTP and updates statistics
 * identity. Then, on the main thread, it starts the online-state manager, fetches the profile and
 * logs into the IM SDK. loginNim reads the tokens that UserInfo holds at that moment. Crypto and
 * parse errors produce empty values rather than exceptions.
 */
package com.zenrinex.xiaogege.utils;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.AppsFlyerUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.AccessTokenModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.model.chat.CustomAttachParser;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class LoginUtils {
    private static String TAG = "LoginUtils";

    /**
     * Blank input and any exception from AesCrypto both return an empty string; decryptString
     * behaves the same way.
     */
    public static String encryptString(String value) {
        try {
            if (!StringUtils.isBlank(value)) {
                return AesCrypto.encrypt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String decryptString(String value) {
        try {
            if (!StringUtils.isBlank(value)) {
                return AesCrypto.decrypt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Always returns a non-null model. A parse error or a result without uid is replaced by a
     * fresh model. calculateAdditionInfo runs only past the Gson check, not on the early returns
     * for blank json or missing Gson.
     */
    public static UserInfoModel parseUserInfo(String json) {
        if (StringUtils.isBlank(json)) {
            return new UserInfoModel();
        } else {
            Gson gson = AppInfo.getGson();
            if (gson == null) {
                return new UserInfoModel();
            } else {
                UserInfoModel model = null;

                try {
                    model = gson.fromJson(json, UserInfoModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (model == null || TextUtils.isEmpty(model.uid)) {
                    model = new UserInfoModel();
                }

                model.calculateAdditionInfo();
                return model;
            }
        }
    }

    /**
     * synchronized so two logout triggers run one after the other. When logged in, it logs out of
     * the IM SDK and sends a server logout whose response is ignored. It then resets the
     * registration flag and clears user info before opening the first page. The toast shows only
     * in this branch; when not logged in, it only navigates.
     */
    public static synchronized void logoutAndOpenFirstPage(String toastStr) {
        if (UserInfo.getInstance().isLoggedIn()) {
            NIMSDK.getAuthService().logout();
            HttpUtils.logout(new BluedUIHttpResponse<BluedEntityA<Object>>((IRequestHost) null) {
                @Override
                protected void onData(BluedEntityA<Object> bluedEntityA) {

                }
            }, (IRequestHost) null);
            SharePreferenceUtils.setRegIsFinished(false);
            UserInfo.getInstance().clearUserInfo(true);
            UiRouterUtils.openFirstPage(AppInfo.getAppContext());
            if (!TextUtils.isEmpty(toastStr)) {
                ToastUtils.showToast(toastStr);
            }
        } else {
            UiRouterUtils.openFirstPage(AppInfo.getAppContext());
        }

    }

    public static void refreshAccessToken() {
        HttpUtils.renewToken(new BluedUIHttpResponse<BluedEntityA<AccessTokenModel>>() {
            @Override
            protected void onData(BluedEntityA<AccessTokenModel> bluedEntity) {
                // Only a response with data stores the new token, through setPassword, and updates
                // the statistics uid, authorization and DAU report.
                if (bluedEntity != null && bluedEntity.hasData()) {
                    LogUtils.log("access_token received");
                    UserInfo.getInstance().setPassword(bluedEntity.getSingleData().access_token);
                    AppsFlyerUtils.updateCustomerUser();
                    BluedStatistics.getCommon().setUid(UserInfo.getInstance().getUid());
                    BluedStatistics.setAuthorization(BluedHttpTools.getAuthorization());
                    BluedStatistics.getDau().report();
                }

                // The follow-up chain runs on every onData call, even without data, and is posted
                // to the main thread through a one-item Observable; loginNim then uses whatever
                // tokens UserInfo holds.
                Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        NimOnlineStateEventManager.init();
                        LoginUtils.fetchUserInfo();
                        LoginUtils.loginNim();
                    }
                });
            }
        }, (IRequestHost) null);
    }

    public static void fetchUserInfo() {
        HttpUtils.getUserProfile(new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>((IRequestHost) null) {
            @Override
            protected void onData(BluedEntityA<UserInfoModel> bluedEntity) {
                // Only a non-null first item replaces the stored profile, after
                // calculateAdditionInfo fills its derived fields, as parseUserInfo does.
                if (bluedEntity != null && bluedEntity.hasData() && bluedEntity.data.get(0) != null) {
                    UserInfoModel userInfoModel = bluedEntity.data.get(0);
                    userInfoModel.calculateAdditionInfo();
                    UserInfo.getInstance().setUserInfoModel(userInfoModel);
                }

            }
        }, UserInfo.getInstance().getUid(), (IRequestHost) null);
    }

    public static void loginNim() {
        // Returns at once when the online-state manager reports a login; otherwise the access
        // token is the IM account, as the log line and openLocalCache below also use it.
        if (NimOnlineStateEventManager.isLoggedIn()) {
            LogUtils.log("Nim is login, return");
        } else {
            LogUtils.logWithTag("NIM", "LoginInfo.start: ");
            LoginInfo info = new LoginInfo(UserInfo.getInstance().getAccessToken(), UserInfo.getInstance().getRefreshToken(), UserInfo.getInstance().getSignatureKey());
            LogUtils.log("NimUid:" + UserInfo.getInstance().getAccessToken());
            // The callbacks only log, so neither success nor failure changes any stored state
            // here.
            RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    this.handleLoginSuccess(param);
                }

                public void handleLoginSuccess(LoginInfo param) {
                    LogUtils.logWithTag("NIM", "LoginInfo.onSuccess: " + param.getAccount() + ", " + param.getAppKey());
                }

                @Override
                public void onFailed(int code) {
                    LogUtils.logWithTag("NIM", "LoginInfo.onFailed: code=" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    LogUtils.logWithTag("NIM", "LoginInfo.onException: " + exception.toString());
                    LogUtils.log(exception.toString());
                }
            };
            // The local cache is opened for the same account before login; its result is only
            // logged, so login goes ahead even when it returns false.
            boolean isSuccess = NIMSDK.getAuthService().openLocalCache(UserInfo.getInstance().getAccessToken());
            LogUtils.logWithTag("NIM", "openLocalCache: " + isSuccess);
            NIMSDK.getAuthService().login(info).setCallback(callback);
            // The custom attachment parser is registered on every call that gets past the login
            // check.
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }

    }
}
