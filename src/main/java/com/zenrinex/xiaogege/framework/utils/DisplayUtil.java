/*
 * Converts dp and sp to pixels and gives the screen and status-bar sizes. Each call reads the
 * application context's display metrics again.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bramevo.android.core.AppInfo;

/**
 * Unit conversions and screen sizes, from the application's display metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppInfo.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10 dp gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float sp2px(int sp) {
        return sp * metrics().scaledDensity;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name, and 0 is returned when no resource id is found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
