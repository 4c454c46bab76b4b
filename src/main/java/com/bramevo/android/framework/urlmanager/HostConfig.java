package com.bramevo.android.framework.urlmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bramevo.android.core.AppInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hosts of each service, one candidate per server type (0 online, 1 test). The chosen type is
 * kept in the preferences, so it survives init() and a restart.
 */
public class HostConfig {
    private static final String KEY_SERVER_TYPE = "server_type";
    private static final Map<Enum<?>, String[]> hosts = new LinkedHashMap<>();
    private static int serverType;

    public static synchronized void init() {
        hosts.clear();
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            serverType = preferences.getInt(KEY_SERVER_TYPE, 0);
        }
    }

    public static synchronized void addHost(Enum<?> key, String[] candidates) {
        hosts.put(key, candidates);
    }

    /**
     * The candidate of the current server type, or the last one when there are fewer.
     */
    public static synchronized String getHost(Enum<?> key) {
        String[] candidates = hosts.get(key);
        if (candidates == null || candidates.length == 0) {
            return "";
        }
        return candidates[Math.min(serverType, candidates.length - 1)];
    }

    public static synchronized void setServerType(int type) {
        serverType = type;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putInt(KEY_SERVER_TYPE, type).apply();
        }
    }

    public static boolean isOnline() {
        return serverType == 0;
    }

    public static boolean isProductionHost() {
        return isOnline();
    }

    /**
     * Every host of the current server type, one per line.
     */
    public static synchronized String getServerAddress() {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> key : hosts.keySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(key.name()).append(": ").append(getHost(key));
        }
        return sb.toString();
    }

    private static SharedPreferences getPreferences() {
        Context context = AppInfo.getAppContext();
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }
}
