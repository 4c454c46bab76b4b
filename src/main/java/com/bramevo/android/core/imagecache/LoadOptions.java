package com.bramevo.android.core.imagecache;

/**
 * How one image is loaded and shown.
 */
public class LoadOptions {

    /** Shown while the image loads, and when there is no uri; 0 for none. */
    public int defaultImageResId;
    /** Shown when the image fails to load; 0 keeps what is shown. */
    public int failImageResId;
    /** Fades the image in when it did not come from memory. */
    public boolean animationEnabled = true;
    public boolean cacheInMemory = true;
    public boolean cacheOnDisk = true;
    /** When false nothing is loaded and only the default image shows. */
    public boolean enabled = true;
    /** Decodes with full colour depth instead of 16 bits a pixel. */
    public boolean highQuality;
    /** For a video file, shows a frame of it instead of decoding the file. */
    public boolean thumbnail;
    public boolean printErrorLog;

    /** The largest size wanted; the image is decoded no larger than needed. 0 for any size. */
    public int width;
    public int height;

    public static LoadOptions createDefault() {
        return new LoadOptions();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
