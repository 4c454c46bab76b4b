/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position. The recorder is a plain stand-in for
 * the camera and microphone: its sections are timed by the clock and hold no frames.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {
    /** frame is null when no frame could be taken. */
    void onFrameCaptured(PLVideoFrame frame);
}
