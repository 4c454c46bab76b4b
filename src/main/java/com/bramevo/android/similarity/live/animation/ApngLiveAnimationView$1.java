/*
 * Relays an APNG drawable's playback events to view.listener through the UI handler, and releases
 * the image view before reporting the end. Repeats are only logged.
 */
package com.bramevo.android.similarity.live.animation;

import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.drawable.apng.ApngDrawable;
import com.bramevo.android.core.imagecache.drawable.apng.ApngPlayListener;

class ApngLiveAnimationView$1 implements ApngPlayListener {
    /**
     * This must be set before playback starts, because both posted tasks read it without a null
     * check.
     */
    ApngLiveAnimationView view;

    @Override
    public void onStart(ApngDrawable drawable) {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.v("drb", "ApngLiveAnimationView onAnimationStart");
                if (view.listener != null) {
                    view.listener.onAnimationStart();
                }
            }
        });
    }

    @Override
    public void onEnd(ApngDrawable drawable) {
        Log.v("drb", "ApngLiveAnimationView onAnimationEnd");
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                view.imageView.release();
                if (view.listener != null) {
                    view.listener.onAnimationEnd();
                }
            }
        });
    }

    @Override
    public void onRepeat(ApngDrawable drawable) {
        Log.v("drb", "ApngLiveAnimationView onAnimationRepeat--");
    }
}
