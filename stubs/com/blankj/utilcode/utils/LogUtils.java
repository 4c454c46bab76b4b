/*
 * Stand-in for blankj utilcode 1.x (package com.blankj.utilcode.utils; only 1.30.x, package "util", is served):
 * the few helpers the app calls.
 */
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
