package com.bramevo.android.foundation.media.model;

import java.io.Serializable;

/**
 * One media store item, a picture or a video, as the album lists it.
 */
public class MediaInfo implements Serializable {
    /** The media store id. */
    public long id;
    /** The file's path. */
    public String path;
    /** A video's thumbnail file, once one is known or made. */
    public String thumbnailPath;
    /** A video's own file where it differs from path. */
    public String videoPath;
    /** The media store's media type (1 picture, 3 video). */
    public int mediaType;
    /** A video's length in milliseconds. */
    public long duration;
    public long size;
    public int width;
    public int height;
    public boolean selected;
}
