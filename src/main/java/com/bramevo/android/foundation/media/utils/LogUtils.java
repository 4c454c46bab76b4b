/*
 * Thin wrappers sending debug and error messages to Android's log under the tag "Album".
 */
package com.bramevo.android.foundation.media.utils;

import android.util.Log;

public class LogUtils {

    public static void logDebug(String msg){
        Log.d("Album", msg);
    }
    public static void logError(String msg){
        Log.e("Album", msg);
    }
}
