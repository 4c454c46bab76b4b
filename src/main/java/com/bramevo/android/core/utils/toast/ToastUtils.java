package com.bramevo.android.core.utils.toast;

import android.widget.Toast;

import com.bramevo.android.core.AppInfo;

/**
 * Shows one toast at a time: a new one replaces the one still showing. Call on the main thread.
 */
public class ToastUtils {

    private static Toast current;

    public static void show(int resId, int duration) {
        show(AppInfo.getAppContext().getText(resId), duration);
    }

    public static void show(CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(AppInfo.getAppContext(), text, duration);
        current.show();
    }
}
