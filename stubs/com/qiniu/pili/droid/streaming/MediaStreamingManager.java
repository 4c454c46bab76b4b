/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * Unlike the SDK it imitates, no camera is opened and nothing is encoded or pushed: prepare() only
 * keeps the camera setting and profile that hasTorch() and startStreaming() read later, and each
 * state reaches the listener through a main-looper Handler, so it runs on the main thread after
 * posting.
 */
public class MediaStreamingManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener stateListener;
    private StreamingProfile profile;
    private CameraStreamingSetting cameraSetting;
    private boolean capturing;

    public MediaStreamingManager(Context context, GLSurfaceView surfaceView, AVCodecType codecType) {
        this.context = context;
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           WatermarkSetting watermarkSetting, StreamingProfile profile, boolean flag) {
        this.cameraSetting = cameraSetting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void startMicrophoneRecording() {
    }

    public void stopMicrophoneRecording() {
    }

    /** Opens the camera: READY, then whether the camera has a torch. */
    public boolean resume() {
        capturing = true;
        post(StreamingState.READY, null);
        post(StreamingState.TORCH_INFO, hasTorch());
        return true;
    }

    public void pause() {
        capturing = false;
    }

    public void destroy() {
        pause();
    }

    /** Refused before capture runs or without a publish URL. */
    public boolean startStreaming() {
        if (!capturing || profile == null || profile.publishUrl == null) {
            return false;
        }
        post(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (!CameraStreamingSetting.hasCameraFacing(facingId)) {
            return false;
        }
        cameraSetting.setCameraFacingId(facingId);
        post(StreamingState.TORCH_INFO, hasTorch());
        return true;
    }

    /**
     * No flash is switched on, unlike the SDK; the result only says whether the current facing
     * could have a torch.
     */
    public boolean turnLightOn() {
        return hasTorch();
    }

    public boolean turnLightOff() {
        return hasTorch();
    }

    public void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int format, long timestamp) {
    }

    public void inputAudioFrame(byte[] data, long timestamp, boolean eof) {
    }

    public void inputAudioFrame(ByteBuffer data, int size, long timestamp, boolean eof) {
    }

    private boolean hasTorch() {
        return cameraSetting != null && cameraSetting.getCameraFacingId() != CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void post(final StreamingState state, final Object extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }
}
