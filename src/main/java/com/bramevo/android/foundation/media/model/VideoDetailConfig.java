package com.bramevo.android.foundation.media.model;

/**
 * How a video page plays and which actions it offers.
 */
public class VideoDetailConfig {
    public String videoPath;
    public String thumbPath;
    public boolean showDelete;
    public boolean showSave;
    public boolean showShare;
    /** Only a preview: nothing is done with the video. */
    public boolean previewMode;
    public boolean loop;
    /** Where playing starts, in milliseconds. */
    public long startPosition;
    public boolean controlsHidden;
}
