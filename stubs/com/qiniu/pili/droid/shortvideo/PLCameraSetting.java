/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLCameraSetting {
    /** In the platform's order, so ordinal() is the Camera.CameraInfo facing. */
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT
    }

    private CAMERA_FACING_ID cameraId = CAMERA_FACING_ID.CAMERA_FACING_BACK;

    public PLCameraSetting setCameraId(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CAMERA_FACING_ID getCameraId() {
        return cameraId;
    }
}
