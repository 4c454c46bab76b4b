/*
 * Holds the album's shared constants; only PATH carries values, which are directory paths built by
 * appending a folder name to the external storage root.
 */
package com.bramevo.android.foundation.media;

import android.os.Environment;

/**
 * 相册使用的常量定义
 */
public class Constant {
    public interface COVRE_DATA {
    }

    public interface PATH {
        /**
         * Each path ends with a slash, so a file name can be appended directly.
         */
        String SHORT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/ShortVideo/";
        String SHORT_VIDEO_IMG_DIR = Environment.getExternalStorageDirectory() + "/ShortVideo/img/";
        String AUTN_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/AutnVideo/";

    }

    public static class SHOW_TYPE {
    }

    public static class RESULT_CODE {
    }

    public static class ALBUM_DEFAULT_CONFIG_DATA {
    }

    public static class INTENT_DATA_KEY {
    }

    public static class MEDIA_TYPE {
    }


    public static class PHOTO_SIZE {
    }
}
