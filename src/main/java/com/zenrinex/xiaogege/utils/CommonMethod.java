/*
 * Static helpers for profile display and session setup. They turn birthday strings into an age or
 * a constellation name and area codes into names, and they turn user levels into badge and
 * avatar-frame styles. Other helpers pick fixed statistics identifiers by host environment and
 * report the device IMEI the first time a valid one is read. The text helpers return the localized
 * "secret" string for empty input, and the badge helpers clamp levels to 0..60.
 */
package com.zenrinex.xiaogege.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UiRouterConstant;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.framework.utils.AreaUtils;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.AppsFlyerUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Date;
import java.util.Map;

public class CommonMethod {

    public static void openHomePage (Context context) {
        // The router flag is set before the router call, so the first page opens with routing
        // enabled.
        UiRouterConstant.isRouterEnabled = true;
        UiRouterUtils.openFirstPage(context);
    }

    public static String getAreaName(String areaCode) {
        // An empty code skips the lookup; otherwise AreaUtils resolves the name for the current
        // app locale.
        if (TextUtils.isEmpty(areaCode)) {
            return AppInfo.getAppContext().getString(R.string.secret);
        }

        String areaName = AreaUtils.getAreaName(areaCode, BlueAppLocal.getLocale(), true);
        return areaName;
    }

    public static String getAgeFromBirthday(String birthDay) {
        if (TextUtils.isEmpty(birthDay)) {
            return AppInfo.getAppContext().getString(R.string.secret);
        }

        String[] birthDayArr = birthDay.split("-");
        Date now = new Date(System.currentTimeMillis());
        // Date.getYear counts from 1900 and getMonth counts from 0, hence the +1900 here and the
        // +1 below.
        int currentYear = now.getYear() + 1900;
        // A year comes off while this year's birthday is still to come.
        int age = currentYear - StringUtils.parseIntSafe(birthDayArr[0]);
        // A year-only value has no month or day to compare, so the plain year difference is kept.
        if (birthDayArr.length >= 3) {
            // Month and day are packed as month*100+day so one int comparison orders dates in a
            // year; for example, June 1 is 601 and Dec 31 is 1231, so a birth on 2000-12-31 gives
            // 24-1 = 23 on that June 1.
            int todayValue = (now.getMonth() + 1) * 100 + now.getDate();
            int birthValue = StringUtils.parseIntSafe(birthDayArr[1]) * 100 + StringUtils.parseIntSafe(birthDayArr[2]);
            if (todayValue < birthValue) {
                age--;
            }
        }
        // The age is kept within 0..100, so a birth year after the current year gives 0.
        if (age < 0) {
            age = 0;
        } else if (age > 100) {
            age = 100;
        }
        return String.valueOf(age);
    }

    public static String getConstellation(String birthDay) {
        if (TextUtils.isEmpty(birthDay)) {
            return AppInfo.getAppContext().getString(R.string.secret);
        }

        String[] birthDayArr = birthDay.split("-");
        // Uses the same month*100+day packing as getAgeFromBirthday; 15 March becomes 315.
        int birthDayValue = StringUtils.parseIntSafe(birthDayArr[1]) * 100 + StringUtils.parseIntSafe(birthDayArr[2]);
        String[] constellationArray = AppInfo.getAppContext().getResources().getStringArray(R.array.constellation);

        // Each range maps a month-day value to a position in the constellation array: 321..420 is
        // position 0, and the year-end span 1222..1231 shares position 9 with 101..120. For
        // example, 315 falls in 220..320 and gives position 11; values outside every range, such
        // as 1300, return the secret text.
        int index = 11;
        if (birthDayValue >= 101 && birthDayValue <= 120) {
            index = 9;
        } else if (birthDayValue >= 121 && birthDayValue <= 219) {
            index = 10;
        } else if (birthDayValue >= 220 && birthDayValue <= 320) {
            index = 11;
        } else if (birthDayValue >= 321 && birthDayValue <= 420) {
            index = 0;
        } else if (birthDayValue >= 421 && birthDayValue <= 521) {
            index = 1;
        } else if (birthDayValue >= 522 && birthDayValue <= 621) {
            index = 2;
        } else if (birthDayValue >= 622 && birthDayValue <= 722) {
            index = 3;
        } else if (birthDayValue >= 723 && birthDayValue <= 823) {
            index = 4;
        } else if (birthDayValue >= 824 && birthDayValue <= 923) {
            index = 5;
        } else if (birthDayValue >= 924 && birthDayValue <= 1023) {
            index = 6;
        } else if (birthDayValue >= 1024 && birthDayValue <= 1122) {
            index = 7;
        } else if (birthDayValue >= 1123 && birthDayValue <= 1221) {
            index = 8;
        } else if (birthDayValue >= 1222 && birthDayValue <= 1231) {
            index = 9;
        } else {
            return AppInfo.getAppContext().getString(R.string.secret);
        }

        return constellationArray[index];
    }

    public static boolean isFollowing(int relationship) {
        // True for either the Follow_Him or the Follow_Each_Other relationship value.
        return relationship == UserConstants.RelationShip.Follow_Him.getValue() ||
                relationship == UserConstants.RelationShip.Follow_Each_Other.getValue();
    }

    /**
     * 判断账号是否是这几个特殊账号之一
     */
    public static boolean isSpecialAccount(String account) {
        // The account is compared with the statistics id and secret for the current host, so the
        // same string can count as special on one host and not on another.
        if (StringUtils.equalsNonNull(getStatisticsId(), account)
                || StringUtils.equalsNonNull(getStatisticsSecret(), account)) {
            return true;
        }

        return false;
    }

    public static String getStatisticsId() {
        String statisticsId;
        // Returns one of two fixed values, chosen by whether the production host is configured;
        // getStatisticsSecret and getStatisticsChannelId follow the same pattern.
        if (HostConfig.isProductionHost()) {
            statisticsId = "egpz5v";
        } else {
            statisticsId = "test_we11de";
        }

        return statisticsId;
    }

    public static String getStatisticsSecret() {
        String statisticsSecret;
        if (HostConfig.isProductionHost()) {
            statisticsSecret = "wv58qv";
        } else {
            statisticsSecret = "test_nkqp3y";
        }

        return statisticsSecret;
    }

    public static String getStatisticsChannelId() {
        String statisticsChannelId;
        if (HostConfig.isProductionHost()) {
            statisticsChannelId = "7eb387";
        } else {
            statisticsChannelId = "test_we1j9e";
        }

        return statisticsChannelId;
    }

    /**
     * 判断字符串是不是非空且不等于 "0"
     */
    public static boolean isNonZeroString(String value) {
        // Null, empty and "0" all return false.
        return !TextUtils.isEmpty(value) && !"0".equalsIgnoreCase(value);
    }

    public static void setLevelBadge(TextView levelBadgeView, int userLevel) {
        setLevelBadge(levelBadgeView, userLevel, 0);
    }

    /**
     * position 1 gets more right padding: 10dp for single-digit levels and 7dp otherwise; any
     * other position uses 7dp and 5dp.
     */
    public static void setLevelBadge(TextView levelBadgeView, int userLevel, int position) {
        if (levelBadgeView == null) {
            return;
        }

        if (userLevel < 0) {
            userLevel = 0;
        }

        if (userLevel > 60) {
            userLevel = 60;
        }

        // Each band of ten levels shares one drawable; for example, level 37 uses user_level_30,
        // and 75 is clamped to 60 and uses user_level_60.
        if (userLevel < 10) {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_1);
        } else if (userLevel < 20) {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_10);
        } else if (userLevel < 30) {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_20);
        } else if (userLevel < 40) {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_30);
        } else if (userLevel < 50) {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_40);
        } else if (userLevel < 60){
            levelBadgeView.setBackgroundResource(R.drawable.user_level_50);
        } else {
            levelBadgeView.setBackgroundResource(R.drawable.user_level_60);
        }

        if (position == 1) {
            if (userLevel < 10) {
                levelBadgeView.setPadding(0, 0, DisplayUtil.dip2px(10.0F), 0);
            } else {
                levelBadgeView.setPadding(0, 0, DisplayUtil.dip2px(7.0F), 0);
            }
        } else {
            if (userLevel < 10) {
                levelBadgeView.setPadding(0, 0, DisplayUtil.dip2px(7.0F), 0);
            } else {
                levelBadgeView.setPadding(0, 0, DisplayUtil.dip2px(5.0F), 0);
            }
        }

        levelBadgeView.setText(String.valueOf(userLevel));
        // Level 0, including any negative input clamped to 0, hides the badge; the text is still
        // set before hiding.
        if (userLevel == 0) {
                levelBadgeView.setVisibility(View.GONE);
        } else {
                levelBadgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads "level" from the IM SDK's user extension map; a missing user, map or key gives 0, and
     * a negative value becomes 0. There is no upper clamp here. When uid is the logged-in user,
     * the stored profile level is overwritten too, so both places agree.
     */
    public static int getUserLevel(String uid) {
        int level = 0;
        NimUserInfo userInfo =  NIMClient.getService(UserService.class).getUserInfo(uid);
        if (userInfo != null) {
            Map<String, Object> map = userInfo.getExtensionMap();
            if (map != null && map.containsKey("level")) {
                level =  (Integer) map.get("level");
            }
        }

        if (level < 0) {
            level = 0;
        }

        if (StringUtils.equalsNonNull(uid, UserInfo.getInstance().getUid())) {
            UserInfo.getInstance().getUserInfoModel().level = level;
        }

        return level;
    }

    public static void setHeaderLevelStyle(UserLevelHeaderView headerView, int userLevel) {
        setHeaderLevelStyle(headerView, userLevel, 0);
    }

    /**
     * Levels below 15 and levels of 45 or more get a transparent background, a 2dp border only at
     * position 1, and a margin of 1 passed without dp conversion. The three middle bands each use
     * their own frame drawable with no border. At position 1 they get margins of 3, 3, 6 and 0 dp
     * instead of an even 2dp.
     */
    public static void setHeaderLevelStyle(UserLevelHeaderView headerView, int userLevel, int position) {
        if (userLevel < 15) {// 14级及以下
            headerView.setHeaderBgRes(R.color.transparent);
            if (position == 1) {
                headerView.setBorderWidth(DisplayUtil.dip2px(2.0F));
            } else {
                headerView.setBorderWidth(0);
            }
            headerView.setMargin(1);
        } else if (userLevel < 25) {// 15-24级
            headerView.setHeaderBgRes(R.drawable.user_level_bg_15);
            headerView.setBorderWidth(0);
            if (position == 1) {
                headerView.setMargins(DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(6.0F),
                        0);
            } else {
                headerView.setMargin(DisplayUtil.dip2px(2.0F));
            }
        } else if (userLevel < 35) {// 25-34级
            headerView.setHeaderBgRes(R.drawable.user_level_bg_25);
            headerView.setBorderWidth(0);
            if (position == 1) {
                headerView.setMargins(DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(6.0F),
                        0);
            } else {
                headerView.setMargin(DisplayUtil.dip2px(2.0F));
            }
        } else if (userLevel < 45) { // 35-44级
            headerView.setHeaderBgRes(R.drawable.user_level_bg_35);
            headerView.setBorderWidth(0);
            if (position == 1) {
                headerView.setMargins(DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(3.0F),
                        DisplayUtil.dip2px(6.0F),
                        0);
            } else {
                headerView.setMargin(DisplayUtil.dip2px(2.0F));
            }
        } else { // 45级+
            headerView.setHeaderBgRes(R.color.transparent);
            if (position == 1) {
                headerView.setBorderWidth(DisplayUtil.dip2px(2.0F));
            } else {
                headerView.setBorderWidth(0);
            }
            headerView.setMargin(1);
        }
    }

    /**
     * synchronized so the compare-and-report steps of two calls don't interleave. Tracking starts
     * only when the stored AppInfo.imei is invalid or empty and a valid IMEI is read now. A valid
     * read is saved through AppInfo.setImei, so later calls find preImei set and skip the report.
     */
    public static synchronized void reportDeviceId(Application application) {

        String preImei = AppInfo.imei;
        if (!AppMethods.isValidImei(preImei)) {
            preImei = "";
        }

        String imei = null;
        // getDeviceId can throw SecurityException; it is printed and imei stays null. A null imei,
        // like a missing permission, skips the report below.
        try {
            if (PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) AppInfo.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (!AppMethods.isValidImei(imei)) {
                    imei = "";
                } else {
                    AppInfo.setImei(imei);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        LogUtils.log("IMEI: " + imei + ", preImei: " + preImei);
        if (TextUtils.isEmpty(preImei) && !TextUtils.isEmpty(imei)) {
            BluedStatistics.getCommon().setImei(imei);
            AppsFlyerUtils.initAndStartTracking(application);
        }
    }

    /**
     * Applies the same 0..60 range as setLevelBadge; 75 gives 60 and -3 gives 0.
     */
    public static int clampUserLevel(int userLevel) {
        if (userLevel < 0) {
            userLevel = 0;
        }

        if (userLevel > 60) {
            userLevel = 60;
        }

        return userLevel;
    }
}
