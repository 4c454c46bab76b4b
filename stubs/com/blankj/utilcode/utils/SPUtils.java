/*
 * Stand-in for blankj utilcode 1.x (package com.blankj.utilcode.utils; only 1.30.x, package "util", is served):
 * the few helpers the app calls.
 */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One named SharedPreferences file. */
public class SPUtils {
    private final SharedPreferences sp;

    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
