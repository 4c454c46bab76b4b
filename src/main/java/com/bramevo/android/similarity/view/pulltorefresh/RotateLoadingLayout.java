/*
 * Header loading indicator for the pull-to-refresh list. While the user pulls, it turns its image
 * with a matrix, and while refreshing it spins the image with a repeating animation. The base
 * LoadingLayout calls into it. onLoadingDrawableSet stores the image centre as the pivot, and
 * onPullImpl rotates around that pivot. refreshingImpl starts the spin, and resetImpl stops it and
 * clears the rotation.
 */
package com.bramevo.android.similarity.view.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bramevo.similarity.R;
import com.zenrinex.xiaogege.view.pulltorefresh.*;

/**
 * 旋转箭头
 */
@SuppressLint("ViewConstructor")
public class RotateLoadingLayout extends LoadingLayout {

    static final int ROTATION_ANIMATION_DURATION = 1000;

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private float pivotX;
    private float pivotY;

    private final boolean rotateWhilePulling;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Defaults to true when the attribute is absent, which selects the linear rotation in
        // onPullImpl.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // The image matrix set later only takes effect with the MATRIX scale type.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);

        matrix = new Matrix();
        mHeaderImage.setImageMatrix(matrix);

        // Each cycle makes two full turns around the view's own centre and restarts without end. A
        // cycle lasts 30 ms when the inherited isHeaderStyleEnabled flag is set, otherwise 1000
        // ms.
        rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);

        if (isHeaderStyleEnabled) {
            rotateAnimation.setDuration(30L);
        } else {
            rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        }
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Half the intrinsic size, rounded. A 48 by 37 drawable gives a pivot of 24, 19, since
            // 18.5 rounds up.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        float angle;
        if (rotateWhilePulling) {
            // Linear: a pull scale of 0.5 gives 45 degrees and 1.0 gives 90.
            angle = scaleOfLayout * 90f;
        } else {
            // Stays at 0 degrees for the first half of the pull, then turns up to 180. Scale 0.5
            // gives 0, 0.75 gives 90, and 1.0 or more is clamped to 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        matrix.setRotate(angle, pivotX, pivotY);
        mHeaderImage.setImageMatrix(matrix);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void releaseToRefreshImpl() {
        // NO-OP

    }

    @Override
    protected void resetImpl() {
        // Stops the spin and then restores the identity matrix, so the next pull starts upright.
        mHeaderImage.clearAnimation();
        resetMatrix();
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            mHeaderImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        if (isHeaderStyleEnabled) {
            return R.drawable.pullrefresh_animation_list;
        } else {
            return R.drawable.loading_progress;
        }
    }

}
