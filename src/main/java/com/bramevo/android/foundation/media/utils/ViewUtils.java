package com.bramevo.android.foundation.media.utils;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * View effects of the album.
 */
public class ViewUtils {

    /**
     * The select mark springs out from its centre.
     */
    public static void startSelectAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
