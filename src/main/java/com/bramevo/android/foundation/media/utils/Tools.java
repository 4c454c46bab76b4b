package com.bramevo.android.foundation.media.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File and text helpers of the album.
 */
public class Tools {

    /**
     * A video length as m:ss, or h:mm:ss from one hour; 61000 ms gives 1:01.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Makes the directory with its parents and keeps the media scanner out of it.
     */
    public static void prepareDirectory(String dir) {
        makeDirectory(dir);
        File noMedia = new File(dir, ".nomedia");
        try {
            noMedia.createNewFile();
        } catch (IOException e) {
            LogUtils.logError("prepareDirectory " + dir + ": " + e);
        }
    }

    public static void makeDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100).
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.logError("saveBitmap " + path + ": " + e);
        }
    }
}
