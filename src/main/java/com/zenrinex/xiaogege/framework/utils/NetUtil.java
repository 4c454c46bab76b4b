package com.zenrinex.xiaogege.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bramevo.android.core.AppInfo;

/**
 * The device's current network, as the system reports it.
 */
public class NetUtil {

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", another type's name in lower case ("" for none), or "none" without a network. */
    public static String getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : name == null ? "" : name.toLowerCase();
    }

    /** The mobile operator's name, empty without a SIM. */
    public static String getNetOperator() {
        TelephonyManager manager = (TelephonyManager) AppInfo.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
