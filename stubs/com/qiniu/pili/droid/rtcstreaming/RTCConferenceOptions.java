/*
 * Stand-in for the missing parts of the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming; the app
 * holds a partial copy, the rest is a vendor jar that is not served). No conference server can be had: a
 * joined room holds only this host, so the "mixed" output is the host's own frames.
 */
package com.qiniu.pili.droid.rtcstreaming;

/** The conference video: ratio, size level, orientation, bitrate, fps. */
public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_4_3,
        RATIO_16_9
    }

    public enum VIDEO_ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    /** {short side, long side} per size level, for 4:3 and 16:9. */
    private static final int[][][] SIZES = {
            {{240, 320}, {480, 640}, {720, 960}},
            {{368, 640}, {544, 960}, {720, 1280}}};

    private VIDEO_ENCODING_SIZE_RATIO ratio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private VIDEO_ENCODING_ORIENTATION orientation = VIDEO_ENCODING_ORIENTATION.PORT;
    private int level = 1;

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        this.ratio = ratio;
    }

    /** 0, 1 or 2: small, medium, large. */
    public void setVideoEncodingSizeLevel(int level) {
        this.level = Math.max(0, Math.min(2, level));
    }

    public void setVideoEncodingOrientation(VIDEO_ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
    }

    public void setVideoBitrateRange(int minBitrate, int maxBitrate) {
    }

    public void setVideoEncodingFps(int fps) {
    }

    public void setHWCodecEnabled(boolean enabled) {
    }

    public int getVideoEncodingWidth() {
        return SIZES[ratio.ordinal()][level][orientation == VIDEO_ENCODING_ORIENTATION.LAND ? 1 : 0];
    }

    public int getVideoEncodingHeight() {
        return SIZES[ratio.ordinal()][level][orientation == VIDEO_ENCODING_ORIENTATION.LAND ? 0 : 1];
    }
}
