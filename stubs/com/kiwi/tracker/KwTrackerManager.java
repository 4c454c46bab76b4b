/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker;

import android.app.Activity;
import android.content.Context;

import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;

public class KwTrackerManager {

    public KwTrackerManager(Context context) {
    }

    public KwTrackerManager setTrackerSetting(KwTrackerSettings settings) {
        return this;
    }

    public KwTrackerManager build() {
        return this;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onSurfaceCreated(Context context) {
    }

    public void onSurfaceChanged(int x, int y, int width, int height) {
    }

    public void onSurfaceDestroyed() {
    }

    /** The frame is drawn unchanged: the input texture is the output. */
    public int onDrawTexture2D(int textureId, int width, int height, int mode) {
        return textureId;
    }

    public void switchCamera(int cameraId) {
    }

    public void setBeauty2Enabled(boolean enabled) {
    }

    public void setBeautyFaceEnabled(boolean enabled) {
    }

    public void adjustBeauty(float level) {
    }

    public void switchFilter(KwFilter filter) {
    }

    public void switchSticker(StickerConfig sticker) {
    }

    public void switchDistortion(KwFilterType type) {
    }
}
