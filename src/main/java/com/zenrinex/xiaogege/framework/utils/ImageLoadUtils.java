package com.zenrinex.xiaogege.framework.utils;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.framework.R;

/**
 * Loads pictures and avatars into image views with the app's placeholder images.
 */
public class ImageLoadUtils {

    public static void loadImage(String url, AutoAttachRecyclingImageView imageView) {
        loadImage(url, imageView, R.drawable.defaultpicture, R.drawable.defaultpicture);
    }

    /** defaultRes shows while loading and without a url, failRes when the load fails. */
    public static void loadImage(String url, AutoAttachRecyclingImageView imageView, int defaultRes, int failRes) {
        LoadOptions options = LoadOptions.createDefault();
        options.defaultImageResId = defaultRes;
        options.failImageResId = failRes;
        imageView.loadImage(url, options, null);
    }

    public static void loadAvatar(String url, AutoAttachRecyclingImageView imageView) {
        loadImage(url, imageView, R.drawable.icon_default_head, R.drawable.icon_default_head);
    }

    /** An avatar decoded no larger than width x height. */
    public static void loadAvatar(String url, AutoAttachRecyclingImageView imageView, int width, int height) {
        LoadOptions options = LoadOptions.createDefault();
        options.defaultImageResId = R.drawable.icon_default_head;
        options.failImageResId = R.drawable.icon_default_head;
        options.setSize(width, height);
        imageView.loadImage(url, options, null);
    }

    public static void loadResource(int resId, AutoAttachRecyclingImageView imageView) {
        imageView.setLoadingUri(null);
        imageView.setImageResource(resId);
    }
}
