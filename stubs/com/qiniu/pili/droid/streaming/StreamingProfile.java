/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    public enum EncoderRCModes {
        QUALITY_PRIORITY,
        BITRATE_PRIORITY
    }

    public enum H264Profile {
        BASELINE,
        MAIN,
        HIGH
    }

    public enum YuvFilterMode {
        None,
        Linear
    }

    public enum ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    public static class VideoEncodingSize {
        public final int width;
        public final int height;

        VideoEncodingSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AudioProfile {
        public AudioProfile(int sampleRate, int bitrate) {
        }
    }

    public static class VideoProfile {
        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, H264Profile profile) {
        }
    }

    public static class AVProfile {
        public AVProfile(VideoProfile videoProfile, AudioProfile audioProfile) {
        }
    }

    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private int preferredWidth = 544;
    private int preferredHeight = 960;
    URI publishUrl;

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public void setYuvFilterMode(YuvFilterMode mode) {
    }

    public void setAVProfile(AVProfile profile) {
    }

    public void setDnsManager(DnsManager dnsManager) {
    }

    public void setPictureStreamingFilePath(String path) {
    }

    public void setPictureStreamingFps(float fps) {
    }

    public void setQuicEnable(boolean enabled) {
    }

    public void setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.encodingOrientation = orientation;
    }

    public ENCODING_ORIENTATION getEncodingOrientation() {
        return encodingOrientation;
    }

    public void setPreferredVideoEncodingSize(int width, int height) {
        this.preferredWidth = width;
        this.preferredHeight = height;
    }

    /** The preferred size; the ratio of the preview doesn't change it here. */
    public VideoEncodingSize getVideoEncodingSize(CameraStreamingSetting.PREVIEW_SIZE_RATIO ratio) {
        return new VideoEncodingSize(preferredWidth, preferredHeight);
    }

    /** No fixed output image size is set. */
    public Object getImageSize() {
        return null;
    }

    public void setPublishUrl(String url) throws URISyntaxException {
        this.publishUrl = new URI(url);
    }
}
