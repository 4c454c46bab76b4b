package com.bramevo.android.core.utils;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

/**
 * Frosted-glass backgrounds: a blurred copy of a picture.
 */
public class AeroGlassUtils {

    /**
     * A blurred copy of bitmap; radius is the blur's reach in pixels of the picture. The picture is
     * scaled down by 4 first, so the blur is cheap and stays smooth when shown stretched.
     */
    public static Bitmap blurBitmap(FragmentActivity activity, Bitmap bitmap, int radius) {
        int w = Math.max(1, bitmap.getWidth() / 4);
        int h = Math.max(1, bitmap.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int r = Math.max(1, radius / 4);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, r, true);
        boxBlur(tmp, pixels, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours up to r away along rows (or columns).
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[rows ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                dst[rows ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
