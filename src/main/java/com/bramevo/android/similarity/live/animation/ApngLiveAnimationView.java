/*
 * getView returns the imageView field, which the creator assigns, so it is null until then.
 */
package com.bramevo.android.similarity.live.animation;

import android.view.View;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;

public class ApngLiveAnimationView extends BaseLiveAnimationView {
    AutoAttachRecyclingImageView imageView;

    @Override
    public View getView() {
        return imageView;
    }
}
