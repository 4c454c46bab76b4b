/*
 * Loading header that rotates its image with a matrix while the user pulls, then spins it with an
 * endlessly repeating RotateAnimation while refreshing. Reset stops the animation and clears the
 * matrix, so the image is upright again for the next pull.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenrinex.xiaogege.R;

/**
 * 下拉刷新
 */
@SuppressLint("ViewConstructor")
public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Spin duration in milliseconds, used only when isHeaderStyleEnabled; otherwise a full cycle
     * takes 1000 ms.
     */
    static final int ROTATION_ANIMATION_DURATION = 30;

    private final Animation mRotateAnimation;
    private final Matrix mHeaderImageMatrix;

    private float mRotationPivotX, mRotationPivotY;

    private final boolean mRotateDrawableWhilePulling;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Boolean attribute at index 22, default true, chooses between the two angle formulas in
        // onPullImpl.
        mRotateDrawableWhilePulling = attrs.getBoolean(22, true);

        // The MATRIX scale type is needed for setImageMatrix to affect how the image is drawn.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);

        // Two full turns per cycle about the view's center, restarted forever until resetImpl
        // clears it.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        if (isHeaderStyleEnabled) {
            mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        } else {
            mRotateAnimation.setDuration(1000);
        }
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is half the drawable's intrinsic size; until a drawable is set, both
            // pivots stay 0.
            mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        final float angle;
        if (mRotateDrawableWhilePulling) {
            // A linear turn: scale 0.5 gives 45 degrees and scale 1 gives 90.
            angle = scaleOfLayout * 90f;
        } else {
            // Flat until halfway, then clamped to 0 to 180: scale 0.5 gives 0, 0.75 gives 90, and
            // 1 gives 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    protected void pullToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    protected void releaseToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.clearAnimation();
        resetImageRotation();
    }

    private void resetImageRotation() {
        if (null != mHeaderImageMatrix) {
            mHeaderImageMatrix.reset();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        if (isHeaderStyleEnabled) {
            return R.drawable.pullrefresh_animation_list;
        }
        return R.drawable.loading_progress;
    }
}
