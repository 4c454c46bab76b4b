/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker.utils;

import android.content.Context;
import android.hardware.Camera;

public class FTCameraUtils {
    /** The camera's mounting angle in degrees (0, 90, 180, 270); 0 when the camera can't be read. */
    public static int getOrientation(Context context, int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
