package com.bramevo.android.module.base.shortvideo;

import android.app.Activity;

/**
 * The short-video module as the app sees it: the module installs its implementation when it is
 * initialised, and until then a call does nothing.
 */
public class ShortVideoProxy {
    private static final ShortVideoProxy instance = new ShortVideoProxy();
    private IShortVideo shortVideo;

    public static ShortVideoProxy getInstance() {
        return instance;
    }

    public void setShortVideo(IShortVideo shortVideo) {
        this.shortVideo = shortVideo;
    }

    /**
     * Opens the recorder; its result comes back to activity under requestCode.
     */
    public void startVideoRecord(Activity activity, int requestCode) {
        if (shortVideo != null) {
            shortVideo.startVideoRecord(activity, requestCode);
        }
    }

    public interface IShortVideo {
        void startVideoRecord(Activity activity, int requestCode);
    }
}
