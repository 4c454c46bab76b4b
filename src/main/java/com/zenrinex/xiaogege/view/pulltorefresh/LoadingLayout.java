/*
 * Builds the header's views from one layout resource and keeps the label in step with the pull
 * state. Each final state method sets the text from PullToRefreshHelper, then calls its abstract
 * *Impl hook for the image. The constructor gets the image from getDefaultDrawableResId, hands it
 * to onLoadingDrawableSet and ends with reset, so a new header shows the pull label.
 * PullToRefreshBase drives it: onPull while moving, pullToRefresh or releaseToRefresh by distance,
 * refreshing after a release past the threshold, and reset when the refresh completes.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;

/**
 * The header (or footer) that a PullToRefreshBase shows while it is pulled: an image and a label
 * that follow the pull state. Subclasses animate the image in the *Impl hooks.
 */
@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout {

    /**
     * One shared linear interpolator for the subclasses' image animations.
     */
    protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final View mHeaderLayout;
    protected final FrameLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    /** Animation-list style header; the plain rotating image when false. */
    protected boolean isHeaderStyleEnabled;
    private final TextView mHeaderText;
    private final int contentSize;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        // Inflated with attachToRoot false and then added by hand, so mHeaderLayout is the
        // inflated root itself.
        mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        addView(mHeaderLayout);
        mInnerLayout = (FrameLayout) mHeaderLayout.findViewById(R.id.fl_refresh_inner);
        mHeaderImage = (ImageView) mHeaderLayout.findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_text);
        // PullToRefreshBase compares the pull distance with this height to choose between pull and
        // release.
        contentSize = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
        // Both hooks run inside this superclass constructor, before a subclass's own field
        // initialisers, so their code can rely only on what this class has already set up.
        Drawable drawable = getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    /** How far the layout must be pulled before a release refreshes (px). */
    public int getContentSize() {
        return contentSize;
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(PullToRefreshHelper.getStringPullLable());
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(PullToRefreshHelper.getStringReleaseLable());
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(PullToRefreshHelper.getStringRefreshingLable());
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(PullToRefreshHelper.getStringPullLable());
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
