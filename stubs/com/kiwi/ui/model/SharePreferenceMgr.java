/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.ui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.kiwi.tracker.common.Config;

/** The SDK's own preferences; null until Config.init has given a context. */
public class SharePreferenceMgr {
    private static SharePreferenceMgr instance;
    private final SharedPreferences prefs;

    private SharePreferenceMgr(Context context) {
        prefs = context.getSharedPreferences("kiwi_config", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceMgr getInstance() {
        if (instance == null && Config.getContext() != null) {
            instance = new SharePreferenceMgr(Config.getContext());
        }
        return instance;
    }

    public String getSticker() {
        return prefs.getString("sticker", null);
    }

    public void putSticker(String sticker) {
        prefs.edit().putString("sticker", sticker).apply();
    }
}
