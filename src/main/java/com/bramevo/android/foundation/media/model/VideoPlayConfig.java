package com.bramevo.android.foundation.media.model;

import android.view.View;

/**
 * What an inline player shows: the preview image and video, the box it is laid out in, the video's
 * own size, and what a click or long press on it does.
 */
public class VideoPlayConfig {
    public String imageUrl;
    public String videoUrl;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public View.OnClickListener onClickListener;
    public View.OnLongClickListener onLongClickListener;

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
