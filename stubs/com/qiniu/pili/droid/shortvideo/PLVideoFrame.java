/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

/** One decoded video frame. */
public class PLVideoFrame {
    private final Bitmap bitmap;
    private final int rotation;

    PLVideoFrame(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
