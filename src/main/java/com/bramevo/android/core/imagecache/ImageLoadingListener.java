package com.bramevo.android.core.imagecache;

import android.graphics.drawable.Drawable;

import com.bramevo.android.core.imagecache.view.RecyclingImageView;

/**
 * Told on the main thread how one load goes. The view is null for a load with no view.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options);

    /**
     * @param fromMemory whether the image came from the memory cache without any work
     */
    void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory);

    void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason);

    /**
     * The view was given another image, or let go, before this one arrived.
     */
    void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options);

    /**
     * Bytes read so far of a download, and its total (-1 when unknown).
     */
    void onProgressUpdate(int current, int total);

    /**
     * A listener that returns true stops its load before the image is shown.
     */
    boolean isCancelled();
}
