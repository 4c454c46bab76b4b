/*
 * Wraps android.util.Log under the tag LogUtils, except logWithTag, which takes its own tag; the
 * varargs methods build their message with join, and logValues, logJoined, logMessage and debug
 * all forward to log, so they share its debug level.
 */
package com.bramevo.android.framework.utils;

import android.util.Log;

/**
 * The app's log. Methods that take several values join them into one line, so
 * log("count:", 3) writes "count:3".
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * Appends each part with no separator through StringBuilder.append(Object), so a null part is
     * written as "null": join("a", null) gives "anull".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void logValues(Object... parts) {
        log(parts);
    }

    public static void logJoined(Object... parts) {
        log(parts);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null to Log.
     */
    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void verbose(Object... parts) {
        Log.v(TAG, join(parts));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
