package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevo.android.core.imagecache.ImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;

/**
 * An image view that loads by uri. It lets its image go when it leaves the window and loads it
 * again when it comes back, so views of a long list hold no images while off screen.
 */
public class AutoAttachRecyclingImageView extends RecyclingImageView {

    private String uri;
    private LoadOptions options;
    private ImageLoadingListener listener;
    private boolean released;

    public AutoAttachRecyclingImageView(Context context) {
        super(context);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the image of uri (http(s), file or content); options and listener may be null.
     */
    public void loadImage(String uri, LoadOptions options, ImageLoadingListener listener) {
        this.uri = uri;
        this.options = options;
        this.listener = listener;
        released = false;
        RecyclingImageLoader.load(uri, options, this, listener);
    }

    /**
     * Loads uri into the caches with no view, so that a later loadImage shows it at once.
     */
    public static void preloadImage(String uri, LoadOptions options, ImageLoadingListener listener) {
        RecyclingImageLoader.load(uri, options, null, listener);
    }

    /**
     * A load under way is no longer shown.
     */
    public void cancelLoad() {
        setLoadingUri(null);
    }

    /**
     * Drops the image and any load under way.
     */
    public void release() {
        cancelLoad();
        setImageDrawable(null);
        released = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (released && uri != null) {
            loadImage(uri, options, listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (uri != null) {
            release();
        }
    }
}
