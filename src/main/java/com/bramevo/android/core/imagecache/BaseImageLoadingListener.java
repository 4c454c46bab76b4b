/*
 * Gives every ImageLoadingListener callback an empty body, so a subclass overrides only the steps
 * it needs.
 */
package com.bramevo.android.core.imagecache;

import android.graphics.drawable.Drawable;

import com.bramevo.android.core.imagecache.view.RecyclingImageView;

/**
 * An ImageLoadingListener that ignores every call; override the ones you need.
 */
public abstract class BaseImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
    }

    @Override
    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
    }

    @Override
    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
    }

    @Override
    public void onProgressUpdate(int current, int total) {
    }

    @Override
    public boolean isCancelled() {
        // Returning false means deliver in RecyclingImageLoader never drops an image for this
        // listener; override it to stop a load whose result is no longer wanted.
        return false;
    }
}
