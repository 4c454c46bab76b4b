/*
 * Keeps the current user's uid, encrypted password, two tokens and profile model in a process-wide
 * singleton, with preferences behind SharePreferenceUtils as the backing store. Each getter
 * reloads its field from preferences when the in-memory value is empty, and each setter writes to
 * memory and preferences together. The profile JSON is read from disk only while the loaded flag
 * is unset, then parsed on demand into a model whose uid is forced to the current uid.
 * clearUserInfo wipes memory, optionally disk, and resets the floating-window and statistics
 * state.
 */
package com.zenrinex.xiaogege.manager;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfo {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UserInfo instance;

    private String uid;
    private String password;
    /**
     * Raw profile JSON taken from the login-result preference; getUserInfoModel parses it and
     * setUserInfoModel rewrites it.
     */
    private String modelJson;
    private UserInfoModel userInfoModel;
    /**
     * Fallback profile for when modelJson does not parse into a model; the constructor seeds its
     * uid from preferences.
     */
    private UserInfoModel defaultModel;
    /**
     * Once true, loadModelJson stops reading preferences; the first read and setUserInfoModel both
     * set it, and clearUserInfo never resets it.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private String accessToken;
    private String refreshToken;

    private UserInfo() {
        defaultModel = new UserInfoModel();
        defaultModel.uid = SharePreferenceUtils.getUserId();
        // Reads the stored login-result JSON now, so the first getUserInfoModel can parse it
        // without reading disk.
        loadModelJson();
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }

        return instance;
    }

    public String getUid() {
        // An empty cached uid, including the empty string left by clearUserInfo, is refilled from
        // preferences, so clearUserInfo(false) only empties memory until the next call.
        if (TextUtils.isEmpty(uid)) {
            uid = SharePreferenceUtils.getUserId();
        }

        // Side effect that makes sure the profile JSON has been loaded; once loaded is set it does
        // nothing.
        loadModelJson();

        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        SharePreferenceUtils.setUserId(uid);
    }

    public String getPassword() {
        if (TextUtils.isEmpty(password)) {
            // The password is kept under the user-access-token preference key, and the value
            // stored there is the encrypted form written by setPassword.
            password = SharePreferenceUtils.getUserAccessToken();
        }

        return password;
    }

    public void setPassword(String password) {
        // Only the encrypted string is held and persisted, so getPassword returns the encrypted
        // value, never the plain text passed in.
        this.password = LoginUtils.encryptString(password);
        SharePreferenceUtils.setUserAccessToken(this.password);
    }

    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            // The access token is stored under the preference key used by getNimUserId and
            // setNimUserId.
            accessToken = SharePreferenceUtils.getNimUserId();
        }

        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        SharePreferenceUtils.setNimUserId(this.accessToken);
    }

    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            // The refresh token is stored under the preference key used by getNimToken and
            // setNimToken.
            refreshToken = SharePreferenceUtils.getNimToken();
        }

        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        SharePreferenceUtils.setNimToken(refreshToken);
    }

    /**
     * 获取当前用户信息
     *
     * NotNull
     */
    public UserInfoModel getUserInfoModel() {
        // Parsing happens under the same class lock as clearUserInfo and isLoggedIn; after a
        // clear, userInfoModel is null again and is rebuilt here.
        if (userInfoModel == null) {
            synchronized (UserInfo.class) {
                // After clearUserInfo has emptied modelJson, loadModelJson returns at once because
                // loaded stays true, so parsing works on the empty string.
                if (TextUtils.isEmpty(modelJson)) {
                    loadModelJson();
                }

                userInfoModel = LoginUtils.parseUserInfo(modelJson);
                // A null parse result falls back to defaultModel, which keeps the NotNull promise
                // above.
                if (userInfoModel == null) {
                    userInfoModel = defaultModel;
                }
            }
        }

        // The uid is overwritten on every call so the model matches getUid, even when the parsed
        // JSON holds a different uid.
        userInfoModel.uid = getUid();

        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        // 标记已加载, 避免再从磁盘读取旧值
        loaded.set(true);

        // A null argument only marks the cache as loaded, and the held model and stored JSON stay
        // as they were.
        if (userInfoModel != null) {
            // This also writes the current uid into the caller's object.
            userInfoModel.uid = getUid();

            // The held instance is updated through copyModel rather than replaced, so models
            // handed out earlier by getUserInfoModel see the new values.
            if (this.userInfoModel == null) {
                this.userInfoModel = new UserInfoModel();
            }

            this.userInfoModel.copyModel(userInfoModel);
            // The merged model, not the argument, is serialized and persisted, so the copy on disk
            // matches the one in memory.
            modelJson = AppInfo.getGson().toJson(this.userInfoModel);

            if (!TextUtils.isEmpty(modelJson)) {
                SharePreferenceUtils.setLoginResult(modelJson);
            }

            if (this.userInfoModel == null) {
                this.userInfoModel = defaultModel;
            }
        }
    }

    public boolean isLoggedIn() {
        synchronized (UserInfo.class) {
            // Needs both a non-blank uid and a non-blank stored password; because both getters
            // reload from preferences, this can still return true after clearUserInfo(false) when
            // preferences hold both values.
            return !StringUtils.isBlank(getUid()) && !StringUtils.isBlank(getPassword());
        }
    }

    /**
     * 检查当前用户性别 true 男/女， false未选择性别
     */
    public boolean hasGender() {
        // Gender is checked only once registration is finished; the values 1 and 2 count as
        // chosen, and any other value, such as 0, does not.
        if (SharePreferenceUtils.isRegIsFinished()) {
            UserInfoModel userInfo = getUserInfoModel();

            if (userInfo.gender == 1 || userInfo.gender == 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清理内存缓存, isClearDisk 为 true 时同时清理磁盘缓存
     */
    public void clearUserInfo(boolean isClearDisk) {
        synchronized (UserInfo.class) {
            // Empty strings instead of null, so the lazy getters treat each field as missing and
            // reload it from preferences.
            uid = "";
            password = "";
            userInfoModel = null;
            modelJson = "";
            accessToken = "";
            refreshToken = "";

            // Writing empty strings to all five keys is what makes the clear last, because
            // otherwise the getters would reload the old values.
            if (isClearDisk) {
                SharePreferenceUtils.setUserId("");
                SharePreferenceUtils.setUserAccessToken("");
                SharePreferenceUtils.setNimToken("");
                SharePreferenceUtils.setNimUserId("");
                SharePreferenceUtils.setLoginResult("");
            }

            // The live floating window and the statistics identity are reset whether or not
            // isClearDisk is set.
            LiveFloatManager.getInstance().release();
            LiveFloatManager.getInstance().setShowFloatWindow(false);
            BluedStatistics.getCommon().setUid("");
            BluedStatistics.setAuthorization(null);
            BluedStatistics.getDau().reset();
        }
    }

    private void loadModelJson() {
        // Preferences are read only until the flag is set; after that, modelJson changes only
        // through setUserInfoModel or clearUserInfo.
        if (loaded.get()) {
            return;
        }

        modelJson = SharePreferenceUtils.getLoginResult();
        loaded.set(true);
    }

    public String getSignatureKey(){
        return "YOUR_SIGNATURE_KEY";
    }
}
