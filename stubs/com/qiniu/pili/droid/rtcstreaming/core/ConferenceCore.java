/*
 * Stand-in for the missing parts of the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming; the app
 * holds a partial copy, the rest is a vendor jar that is not served). No conference server can be had: a
 * joined room holds only this host, so the "mixed" output is the host's own frames.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.content.Context;

import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;

public class ConferenceCore {
    public interface ConferenceStartCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    public interface MixVideoCallback {
        void onMixVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int format, long timestamp);
    }

    public interface MixAudioCallback {
        void onMixAudioFrame(byte[] data, int size, long timestamp);
    }

    private int width = -1;
    private int height = -1;
    private boolean mixEnabled;
    private MixVideoCallback mixVideoCallback;
    private MixAudioCallback mixAudioCallback;

    public ConferenceCore(boolean flag) {
    }

    public static int init(Context context, String appId, String appKey, int connectTimeout, String serverZone, String listener) {
        return 0;
    }

    public void setConferenceRect(int left, int top, int right, int bottom) {
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
    }

    public void setLogLevel(int level) {
    }

    public void setEncodingSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** -1 until an encoding size is set. */
    public int getConferenceWidth() {
        return width;
    }

    public int getConferenceHeight() {
        return height;
    }

    public int joinRoom() {
        return 0;
    }

    public void quitRoom() {
    }

    public void leaveRoom() {
    }

    public void destroy() {
        mixEnabled = false;
    }

    public boolean isMixEnabled() {
        return mixEnabled;
    }

    public int enableMixDataCallback() {
        mixEnabled = true;
        return 0;
    }

    public int disableMixDataCallback() {
        mixEnabled = false;
        return 0;
    }

    public void setMixVideoCallback(MixVideoCallback callback) {
        this.mixVideoCallback = callback;
    }

    public void setMixAudioCallback(MixAudioCallback callback) {
        this.mixAudioCallback = callback;
    }

    /** The room holds only this host, so its frame is the mix. */
    public void inputVideoFrame(byte[] data, int size, int width, int height, int rotation, boolean mirror, int format, long timestamp) {
        MixVideoCallback callback = mixVideoCallback;
        if (mixEnabled && callback != null) {
            callback.onMixVideoFrame(data, width, height, rotation, mirror, format, timestamp);
        }
    }

    public void inputAudioFrame(byte[] data, int size, long timestamp) {
        MixAudioCallback callback = mixAudioCallback;
        if (mixEnabled && callback != null) {
            callback.onMixAudioFrame(data, size, timestamp);
        }
    }
}
