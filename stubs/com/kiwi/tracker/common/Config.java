/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker.common;

import android.content.Context;

import java.io.File;

public class Config {
    public static int TRACK_MODE;
    public static boolean isDebug;
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The folder that holds one sub-folder per downloaded sticker. */
    public static String getStickerPath() {
        return new File(context.getFilesDir(), "kiwi/sticker").getPath();
    }
}
