package com.bramevo.android.foundation.media.view;

import java.io.File;

/**
 * Sizes and files of the inline players.
 */
public class PLVideoUtils {

    /**
     * The largest size of the video's aspect that fits in the box; the box itself when either
     * size is unknown. A 1920x1080 video in a 1080x1080 box gives 1080x607.
     */
    public static int[] getFitSize(int videoWidth, int videoHeight, int boxWidth, int boxHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return new int[]{boxWidth, boxHeight};
        }
        if ((long) videoWidth * boxHeight > (long) videoHeight * boxWidth) {
            return new int[]{boxWidth, (int) ((long) boxWidth * videoHeight / videoWidth)};
        }
        return new int[]{(int) ((long) boxHeight * videoWidth / videoHeight), boxHeight};
    }

    /**
     * Makes the players' cache directory.
     */
    public static void initCacheDir(String dir) {
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }
}
