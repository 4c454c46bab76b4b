/*
 * startCountdown runs a linear animator from 1 to 0 over the given seconds, storing each frame's
 * value in remaining and redrawing. onDraw turns remaining into a clockwise arc from the top.
 * resetCountdown cancels any running animator and clears the ring, before each new countdown and
 * on detach.
 */
package com.zenrinex.xiaogege.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring over a combo gift: it empties over the seconds left to send the gift again.
 */
public class GiftHitLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    /** The part of the ring still shown, 1 full to 0 empty. */
    private float remaining;

    public GiftHitLoadingView(Context context) {
        this(context, null);
    }

    public GiftHitLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FFB02E"));
    }

    public void startCountdown(int seconds) {
        // Cancels a countdown still running, so two animators never write remaining at once.
        resetCountdown();
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(seconds * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                remaining = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void resetCountdown() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        remaining = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        resetCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top, and sweeps 360 times remaining clockwise; at remaining
        // 0.25 the arc runs 90 degrees, from the top to the right side.
        canvas.drawArc(bounds, -90, 360 * remaining, false, paint);
    }
}
