/*
 * Keeps the shared header describing device, app and user as a CommonProtos.Common builder. The
 * constructor fills device, OS version, time zone, language and region from the system, and the
 * setters overwrite single fields and mark the header dirty. build returns a cached message that
 * is rebuilt only after a change. All state lives in the single instance from getInstance, so a
 * setter call anywhere changes what every later build returns.
 */
package com.bramevo.android.statistics.biz;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.bramevo.android.statistics.grpc.DeviceUtils;
import com.bramevo.android.statistics.grpc.Utils;
import com.bramevo.das.CommonProtos;

import java.util.Locale;
import java.util.TimeZone;

public class Common {

    private CommonProtos.Common.Builder builder;
    private CommonProtos.Common common;
    private String device;
    private String osVersion;
    private TimeZone timeZone;
    private String timeZoneInfo;
    private Locale locale;
    private String language;
    private String region;
    /**
     * Set by every setter, directly or through encodeValue, and cleared by build after it
     * rebuilds.
     */
    private boolean dirty;

    private Common() {
        builder = CommonProtos.Common.newBuilder();
        common = null;
        device = "";
        osVersion = "";
        timeZone = TimeZone.getDefault();
        timeZoneInfo = "";
        locale = Locale.getDefault();
        language = "";
        region = "";
        dirty = false;
        initDefaults();
    }

    public static Common getInstance() {
        return InstanceHolder.instance;
    }

    public Common setNetOp(String netOp) {
        builder.setNetOp(encodeValue(netOp));
        return this;
    }

    public Common setNet(String net) {
        builder.setNet(encodeValue(net));
        return this;
    }

    public Common setChannel(String channel) {
        builder.setChannel(encodeValue(channel));
        return this;
    }

    public Common setUid(String uid) {
        dirty = true;
        // Anything empty or not all digits, such as "abc" or "-5", becomes uid 0. A digit string
        // too long for a long makes parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            builder.setUid(0L);
        } else {
            builder.setUid(Long.parseLong(uid));
        }
        return this;
    }

    public Common setPlatform(String platform) {
        builder.setPlatform(encodeValue(platform));
        return this;
    }

    public Common setAppVersion(String appVersion) {
        builder.setAppVersion(encodeValue(appVersion));
        return this;
    }

    public Common setScreenSize(Point screenSize) {
        dirty = true;
        // A null point sets both dimensions to 0.
        builder.setScreenWidth(screenSize == null ? 0 : screenSize.x);
        builder.setScreenHigh(screenSize == null ? 0 : screenSize.y);
        return this;
    }

    public Common setImei(String imei) {
        builder.setImei(encodeValue(imei));
        return this;
    }

    public Common setSmid(String smid) {
        builder.setSmid(encodeValue(smid));
        return this;
    }

    public Common setDevDna(String devDna) {
        builder.setDevDna(encodeValue(devDna));
        return this;
    }

    public Common setUidStr(String uidStr) {
        builder.setUidStr(encodeValue(uidStr));
        return this;
    }

    private String encodeValue(String value) {
        dirty = true;
        return Utils.safeString(value);
    }

    /**
     * Every field starts empty in the constructor, so each branch runs once there.
     */
    private void initDefaults() {
        // device
        if (TextUtils.isEmpty(device)) {
            device = DeviceUtils.getDeviceName();
            builder.setDevice(encodeValue(device));
        }

        // OS version
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
            builder.setOsVersion(encodeValue(osVersion));
        }

        // timezone
        if (TextUtils.isEmpty(timeZoneInfo)) {
            try {
                // Builds "ID,short name", for example "Europe/Paris,CET". If this throws,
                // timeZoneInfo stays empty and the empty value is still sent.
                timeZoneInfo = new StringBuilder(timeZone.getID()).append(",").append(timeZone.getDisplayName(false, TimeZone.SHORT)).toString();
            } catch (AssertionError | Exception e) {
            }
            builder.setTimezone(encodeValue(timeZoneInfo));
        }

        // language
        if (TextUtils.isEmpty(language)) {
            language = locale.getLanguage();
            builder.setLanguage(encodeValue(language));
        }

        // region
        if (TextUtils.isEmpty(region)) {
            region = locale.getCountry();
            builder.setRegion(encodeValue(region));
        }
    }

    public CommonProtos.Common build() {
        // The cached message is reused until a setter marks it dirty, so repeated calls with no
        // change in between return the same object.
        if (common == null || dirty) {
            common = builder.build();
            dirty = false;
        }
        return common;
    }

    static class InstanceHolder {
        private static final Common instance = new Common();

        private InstanceHolder() {
        }
    }
}
