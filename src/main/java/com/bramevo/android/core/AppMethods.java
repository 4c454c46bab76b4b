package com.bramevo.android.core;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramevo.android.core.utils.toast.ToastUtils;

import java.io.File;

/**
 * Small helpers every part of the app uses.
 */
public class AppMethods {

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.show(text, Toast.LENGTH_SHORT);
        } else {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(text, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void showToast(int resId) {
        showToast(AppInfo.getAppContext().getText(resId));
    }

    public static int dip2px(int dip) {
        return (int) (dip * AppInfo.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The folder of that name in the app's own files, made if missing.
     */
    public static String getFolderPath(String name) {
        File base = AppInfo.getAppContext().getExternalFilesDir(null);
        File folder = new File(base != null ? base : AppInfo.getAppContext().getFilesDir(), name);
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * An IMEI (15 digits) or MEID (14 hex digits) that is not all zeros.
     */
    public static boolean isValidImei(String imei) {
        return imei != null && imei.matches("[0-9]{15}|[0-9a-fA-F]{14}") && !imei.matches("0+");
    }
}
