/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position. The recorder is a plain stand-in for
 * the camera and microphone: its sections are timed by the clock and hold no frames.
 */
package com.qiniu.pili.droid.shortvideo;

/** The recorder's reports, on the main thread; durations in milliseconds. */
public interface PLRecordStateListener {
    void onReady();

    void onSectionRecording(long sectionDurationMs, long videoDurationMs, int sectionCount);

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    /** The recording reached its max duration; the running section has ended. */
    void onRecordCompleted();
}
