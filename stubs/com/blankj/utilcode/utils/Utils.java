/*
 * Stand-in for blankj utilcode 1.x (package com.blankj.utilcode.utils; only 1.30.x, package "util", is served):
 * the few helpers the app calls.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
