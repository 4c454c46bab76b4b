/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position. The recorder is a plain stand-in for
 * the camera and microphone: its sections are timed by the clock and hold no frames.
 */
package com.qiniu.pili.droid.shortvideo;

/** Where and how long the recorder records. */
public class PLRecordSetting {
    long maxRecordDuration = 10 * 1000;
    String videoFilepath;

    public PLRecordSetting setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
        return this;
    }

    public PLRecordSetting setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
        return this;
    }
}
