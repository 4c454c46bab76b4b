/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker;

public class KwTrackerSettings {

    public KwTrackerSettings setCameraFaceId(int cameraFaceId) {
        return this;
    }

    public KwTrackerSettings setDefaultDirection(int direction) {
        return this;
    }

    public void setBeautySettings(BeautySettings settings) {
    }

    public void setBeautySettings2(BeautySettings2 settings) {
    }

    /** Face shape levels, 0-100. */
    public static class BeautySettings {
        public void setBigEyeScaleProgress(int progress) {
        }

        public void setThinFaceScaleProgress(int progress) {
        }
    }

    /** Skin levels, 0-100. */
    public static class BeautySettings2 {
        public void setWhiteProgress(int progress) {
        }

        public void setDermabrasionProgress(int progress) {
        }

        public void setSaturatedProgress(int progress) {
        }

        public void setPinkProgress(int progress) {
        }
    }
}
