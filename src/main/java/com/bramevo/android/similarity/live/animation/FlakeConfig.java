/*
 * Holds one falling flake's position, scale and speed, and reset draws fresh random values for
 * each of them from its configured ranges.
 */
package com.bramevo.android.similarity.live.animation;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class FlakeConfig {
    /**
     * It is static, so every config shares one cache of bitmaps keyed by int.
     */
    static SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    Bitmap bitmap;
    float x;
    float y;
    float scale;
    float speedX;
    float speedY;

    private float minSpeedX;
    private float maxSpeedX;

    private float maxX;
    int minX;

    private float minScale;
    private float maxScale;

    private float minSpeedY;
    private float maxSpeedY;

    int minYOffset;
    private float yRange;


    void reset() {
        randomize();
    }

    private void randomize() {
        // x0 < x < x1
        x = minX + (float) Math.random() * (maxX - minX);
        // y = -1 * yOffset ~ -1 * (yOffset + yRange)
        y = 0.0f - (minYOffset + (float) Math.random() * yRange);
        // speedX0 < speeX < speedX1
        speedX = minSpeedX + (float) Math.random() * (maxSpeedX - minSpeedX);

        // Each value is its minimum plus a random fraction of the span, so with minScale 0.5 and
        // maxScale 1.5, scale falls in [0.5, 1.5).
        scale = minScale + (float) Math.random() * (maxScale - minScale);

        speedY = minSpeedY + (float) Math.random() * (maxSpeedY - minSpeedY);
    }
}
