package com.bramevo.android.module.shortvideo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bramevo.android.similarity.utils.DensityUtils;

/**
 * View helpers of the short-video screens.
 */
public class StvViewUtils {
    private static final long FADE_MS = 200;

    /** Every click in the screens goes through here; it gives the clicked view its feedback. */
    public static void onViewClicked(View view) {
        applyClickEffect(view);
    }

    /** A short dim of the clicked view. */
    public static void applyClickEffect(View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(FADE_MS);
        view.startAnimation(animation);
    }

    /** Fades the view out and leaves it GONE. */
    public static void hideWithAnimation(Context context, View view) {
        view.setVisibility(View.GONE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_MS);
        view.startAnimation(animation);
    }

    /** Fades a visible view in. */
    public static void showWithAnimation(Context context, View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_MS);
        view.startAnimation(animation);
    }

    /** Padding given in dp. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        Context context = view.getContext();
        view.setPadding(DensityUtils.dip2px(context, left), DensityUtils.dip2px(context, top),
                DensityUtils.dip2px(context, right), DensityUtils.dip2px(context, bottom));
    }
}
