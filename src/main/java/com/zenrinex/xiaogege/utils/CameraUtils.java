/*
 * Picks the camera facing for streaming. It prefers a third camera, then the front one, then the
 * back one, based on what the streaming SDK reports. It then maps that choice through the device's
 * camera count so the result names a camera index that exists.
 */
package com.zenrinex.xiaogege.utils;

import android.hardware.Camera;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;

public class CameraUtils {
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static CameraStreamingSetting.CAMERA_FACING_ID getPreferredCameraFacing() {
        final CameraStreamingSetting.CAMERA_FACING_ID toUse;
        final CameraStreamingSetting.CAMERA_FACING_ID facing_3RD = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        final int facing3RD = facing_3RD.ordinal();
        final CameraStreamingSetting.CAMERA_FACING_ID facing_FRONT = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        final int facingFRONT = facing_FRONT.ordinal();
        int facingIdToUse = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal();
        if (CameraStreamingSetting.hasCameraFacing(facing_3RD)) {
            facingIdToUse = facing3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(facing_FRONT)) {
            facingIdToUse = facingFRONT;
        }

        // The facing ordinal is wrapped by the camera count; for example, an ordinal of 2 on a
        // device with two cameras becomes 0. A count of 0 leaves the ordinal as is and avoids
        // dividing by zero.
        int cameraId = getCameraCount() > 0 ? facingIdToUse % getCameraCount() : facingIdToUse;

        // The wrapped index is compared with the ordinals again, so the returned facing can differ
        // from the one picked above; an index matching neither 3RD nor FRONT falls back to BACK.
        if (cameraId == facing3RD) {
            toUse = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (cameraId == facingFRONT) {
            toUse = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            toUse = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        return toUse;
    }

}
