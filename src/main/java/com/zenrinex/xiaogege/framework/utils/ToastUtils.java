/*
 * Shows short toasts by posting to the UI handler, so callers on any thread may use it. The public
 * enabled flag switches all toasts off.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.bramevo.android.core.AppInfo;

public class ToastUtils {
    // 是否显示Toast
    public static boolean enabled = true;

    public static void showToast(final int resId) {
        if (enabled) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.bramevo.android.core.utils.toast.ToastUtils.show(resId, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void showToast(final CharSequence text) {
        // Empty text is dropped before posting. enabled is checked at call time, not when the post
        // runs.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (enabled) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.bramevo.android.core.utils.toast.ToastUtils.show(text, Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
