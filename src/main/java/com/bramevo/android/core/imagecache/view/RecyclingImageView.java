package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers which uri it waits for, so that a load that arrives after the view
 * was given another uri is not shown.
 */
public class RecyclingImageView extends ImageView {

    private String loadingUri;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getLoadingUri() {
        return loadingUri;
    }

    public void setLoadingUri(String uri) {
        loadingUri = uri;
    }
}
