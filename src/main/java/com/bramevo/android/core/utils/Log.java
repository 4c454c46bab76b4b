/*
 * A debug-level log call gated on AppInfo.isDebug; other builds drop the message.
 */
package com.bramevo.android.core.utils;

import com.bramevo.android.core.AppInfo;

/**
 * android.util.Log for debug builds only.
 */
public class Log {

    public static void d(String tag, String msg) {
        if (AppInfo.isDebug()) {
            android.util.Log.d(tag, msg);
        }
    }
}
