/*
 * Wraps the app's default SharedPreferences in typed getters and setters, one fixed key per
 * setting. The settings cover login and account data, live-room beauty values, first-run and guide
 * flags, the cached live category list and per-user task times. Every setter writes with commit,
 * which blocks the caller until the write to disk finishes. Getters fall back to a default when
 * the key is absent. A few keys embed the current uid, which gives each logged-in user a separate
 * value.
 */
package com.zenrinex.xiaogege.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveCateModel;

import java.util.List;

public class SharePreferenceUtils {
    /**
     * Filled by getPreferences on first use; it is public, so code that assigns it directly
     * changes which store every accessor here uses.
     */
    public static SharedPreferences preferences;

    public static String zanResKey = "zan_res";

    /**
     * Creates the store on the first call from AppInfo's application context, which must already
     * be set by then.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(AppInfo.getAppContext());
        }
        return preferences;
    }

    public static String getZanRes() {
        return getPreferences().getString(zanResKey, "");
    }

    public static String getLiveBeautyCodeQiniu() {
        return getPreferences().getString("live_beauty_code_qiniu", "");
    }

    public static void setLiveBeautyCodeQiniu(String value) {
        getPreferences().edit().putString("live_beauty_code_qiniu", value).commit();
    }

    public static int getLiveBeautyDreamy() {
        return getPreferences().getInt("live_beauty_dreamy", 0);
    }

    public static void setLiveBeautyDreamy(int value) {
        getPreferences().edit().putInt("live_beauty_dreamy", value).commit();
    }

    public static int getLiveBeautyPurple() {
        return getPreferences().getInt("live_beauty_purple", 0);
    }

    public static void setLiveBeautyPurple(int value) {
        getPreferences().edit().putInt("live_beauty_purple", value).commit();
    }

    public static int getLiveBeautyCold() {
        return getPreferences().getInt("live_beauty_cold", 0);
    }

    public static void setLiveBeautyCold(int value) {
        getPreferences().edit().putInt("live_beauty_cold", value).commit();
    }

    /**
     * The first_active, first_show_login and login_authority_show flags default to true when never
     * written, and each clear method stores false, so a flag reads true until its clear method has
     * run once.
     */
    public static boolean isFirstActive() {
        return getPreferences().getBoolean("first_active", true);
    }

    public static void clearFirstActive() {
        getPreferences().edit().putBoolean("first_active", false).commit();
    }

    public static boolean isFirstShowLogin() {
        return getPreferences().getBoolean("first_show_login", true);
    }

    public static void clearFirstShowLogin() {
        getPreferences().edit().putBoolean("first_show_login", false).commit();
    }

    public static boolean isLoginAuthorityShow() {
        return getPreferences().getBoolean("login_authority_show", true);
    }

    public static void clearLoginAuthorityShow() {
        getPreferences().edit().putBoolean("login_authority_show", false).commit();
    }

    public static int getLiveXiaomiStatus() {
        return getPreferences().getInt("live_xiaomi_status", 0);
    }

    public static void setLiveXiaomiStatus(int value) {
        getPreferences().edit().putInt("live_xiaomi_status", value).commit();
    }

    public static int getLeyBoardHeight() {
        // With no saved height, the default is 40 percent of AppInfo.screenHeight truncated to
        // int, so a screenHeight of 2000 gives 800.
        return getPreferences().getInt("LEY_BOARD_HEIGHT", (int) (0.4f * AppInfo.screenHeight));
    }

    public static void setLeyBoardHeight(int height) {
        getPreferences().edit().putInt("LEY_BOARD_HEIGHT", height).commit();
    }

    /**
     * The account and token getters in this group return null, not an empty string, when nothing
     * is stored.
     */
    public static String getUserId() {
        return getPreferences().getString("User_Id", null);
    }

    public static void setUserId(String userId) {
        getPreferences().edit().putString("User_Id", userId).commit();
    }

    public static String getLoginResult() {
        return getPreferences().getString("Login_Result", null);
    }

    public static void setLoginResult(String loginResult) {
        getPreferences().edit().putString("Login_Result", loginResult).commit();
    }

    public static String getUserAccessToken() {
        return getPreferences().getString("User_Access_Token", null);
    }

    public static void setUserAccessToken(String userAccessToken) {
        getPreferences().edit().putString("User_Access_Token", userAccessToken).commit();
    }

    public static String getPhoneNum() {
        return getPreferences().getString("phone_num", null);
    }

    public static void setPhoneNum(String phoneNum) {
        getPreferences().edit().putString("phone_num", phoneNum).commit();
    }

    /**
     * Registration counts as unfinished until setRegIsFinished(true) has been stored.
     */
    public static boolean isRegIsFinished() {
        return getPreferences().getBoolean("reg_is_finish", false);
    }

    public static void setRegIsFinished(boolean isFinished) {
        LogUtils.log("setRegIsFinished: " + isFinished);
        getPreferences().edit().putBoolean("reg_is_finish", isFinished).commit();
    }

    public static String getNimUserId() {
        return getPreferences().getString("NIM_USER_ID", null);
    }

    public static void setNimUserId(String nimUserId) {
        getPreferences().edit().putString("NIM_USER_ID", nimUserId).commit();
    }

    public static String getNimToken() {
        return getPreferences().getString("NIM_TOKEN", null);
    }

    public static void setNimToken(String nimToken) {
        getPreferences().edit().putString("NIM_TOKEN", nimToken).commit();
    }


    public static void saveLiveCateList(List<LiveCateModel> liveRoomCateList) {
        // A null list returns early and leaves any list saved earlier in place.
        if (liveRoomCateList == null) {
            return;
        }

        // If Gson serialization throws, this initial value is still committed and replaces any
        // list saved earlier.
        String jsonStr = "";

        try {
            jsonStr = AppInfo.getGson().toJson(liveRoomCateList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getPreferences().edit().putString("live_cate_list", jsonStr).commit();
    }


    /**
     * Returns the raw JSON written by saveLiveCateList, or null if nothing was ever saved.
     */
    public static String getLiveCateList() {
        return getPreferences().getString("live_cate_list", null);
    }

    public static void setLastLevelTask(String taskName, long time) {
        // The key joins the task name and the current uid, so task sign with uid 12 uses
        // last_level_task_sign_12 and each user keeps separate times; the getter returns 0 when
        // the key is unset.
        getPreferences().edit().putLong("last_level_task_" + taskName + "_" + UserInfo.getInstance().getUid(), time).commit();
    }

    public static long getLastLevelTask(String taskName) {
        return getPreferences().getLong("last_level_task_" + taskName + "_" + UserInfo.getInstance().getUid(), 0l);
    }

    public static void setLiveGiftPk(boolean value) {
        // Keyed per uid like the level task times, so after a user switch a different flag is
        // read.
        getPreferences().edit().putBoolean("live_gift_pk_" + UserInfo.getInstance().getUid(), value).commit();
    }

    public static boolean isLiveGiftPk() {
        return getPreferences().getBoolean("live_gift_pk_"  + UserInfo.getInstance().getUid(), false);
    }

    /**
     * The guide and quick-gift flags default to false and, having no uid in their keys, are shared
     * by every user on the device.
     */
    public static void setLiveListGuideShow(boolean value) {
        getPreferences().edit().putBoolean("live_list_guide_show", value).commit();
    }

    public static boolean isLiveListGuideShow() {
        return getPreferences().getBoolean("live_list_guide_show", false);
    }

    public static void setLiveSwitchRoomGuideShow(boolean value) {
        getPreferences().edit().putBoolean("live_switch_room_guide_show", value).commit();
    }

    public static boolean isLiveSwitchRoomGuideShow() {
        return getPreferences().getBoolean("live_switch_room_guide_show", false);
    }


    public static void setLiveSimpleModelGuideShow(boolean value) {
        getPreferences().edit().putBoolean("live_simple_model_guide_show", value).commit();
    }

    public static boolean isLiveSimpleModelGuideShow() {
        return getPreferences().getBoolean("live_simple_model_guide_show", false);
    }


    public static void setLiveQuickGift(boolean value) {
        getPreferences().edit().putBoolean("live_quick_gift", value).commit();
    }

    public static boolean isLiveQuickGift() {
        return getPreferences().getBoolean("live_quick_gift", false);
    }

}
