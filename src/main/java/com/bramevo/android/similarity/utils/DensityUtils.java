package com.bramevo.android.similarity.utils;

import android.content.Context;

/**
 * Converts between dp or sp and pixels on the given context's screen.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
