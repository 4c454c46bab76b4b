package com.zenrinex.xiaogege.framework.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenrinex.xiaogege.framework.BluedPreferences;

import java.util.UUID;

/**
 * The device ids sent with the login calls: the shumei id (the device's Android id) and the
 * shumeng id (made once per install and kept in the preferences).
 */
public class BluedDeviceIdentity {
    private static final BluedDeviceIdentity instance = new BluedDeviceIdentity();
    private String shumeiId = "";
    private String shumengId = "";
    private boolean initialized;

    public static BluedDeviceIdentity getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        shumeiId = androidId == null ? "" : androidId;
        shumengId = BluedPreferences.getShuMengId();
        if (TextUtils.isEmpty(shumengId)) {
            shumengId = UUID.randomUUID().toString();
            BluedPreferences.setShuMengId(shumengId);
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getShumeiId() {
        return shumeiId;
    }

    public String getShumengId() {
        return shumengId;
    }
}
