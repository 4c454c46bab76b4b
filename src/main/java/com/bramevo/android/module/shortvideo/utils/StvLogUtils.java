/*
 * Formats messages with String.format and writes them to logcat at four levels under the tag
 * SV_LOG, each with the prefix "shortvideo ". Also shows toasts from plain text or from a string
 * resource.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;

public class StvLogUtils {

    /**
     * The first argument is a format pattern: logDebug("n=%d", 3) logs "shortvideo n=3".
     */
    public static void logDebug(String format, Object... args) {
        String log = String.format(format, args);
        Log.d("SV_LOG", "shortvideo " + log);
    }

    public static void logVerbose(String format, Object... args) {
        String log = String.format(format, args);
        Log.v("SV_LOG", "shortvideo " + log);
    }


    public static void logInfo(String format, Object... args) {
        String log = String.format(format, args);
        Log.i("SV_LOG", "shortvideo " + log);
    }

    public static void logError(String format, Object... args) {
        String log = String.format(format, args);
        Log.e("SV_LOG", "shortvideo " + log);
    }

    /**
     * Null or empty text is skipped. Any exception raised while showing the toast is printed, not
     * thrown.
     */
    public static void showToast(String toast) {
        try {
            if (!TextUtils.isEmpty(toast)) {
                AppMethods.showToast(toast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is resolved through the app context. An unknown id throws inside the try and is only
     * printed.
     */
    public static void showToastRes(int res) {
        try {
            String toast = AppInfo.getAppContext().getResources().getString(res);
            AppMethods.showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
