/*
 * Scrolls one line of text across the view by animating scrollX at a fixed speed. It runs from
 * minus the view's width, where the text sits just past the right edge, to the text's own width,
 * where it has left past the left edge. A natural end calls onScrollFinished. startScroll and
 * onDetachedFromWindow both strip the listeners from the old animator before cancelling it,
 * because cancel also ends the animation and would otherwise report a finished scroll.
 */
package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zenrinex.xiaogege.model.LiveHornModel;

/**
 * One line of a horn (room-wide announcement) that scrolls in from the right edge and out at the
 * left, then tells its OnScrollListener.
 */
public class ScrollTextView extends TextView {

    /** Scroll speed in px a second. */
    private static final float SPEED = 120f;

    private OnScrollListener onScrollListener;
    private ValueAnimator animator;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Lets the line lay out wider than the view instead of wrapping, so measureText matches
        // the distance the text has to scroll.
        setHorizontallyScrolling(true);
    }

    /** Shows the horn's text in its colour (white when it has none or a bad one). */
    public void setHorn(LiveHornModel horn) {
        setText(horn.content);
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(horn.color)) {
            try {
                // Color.parseColor throws IllegalArgumentException on a colour string it doesn't
                // know, and that falls back to white.
                color = Color.parseColor(horn.color);
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        }
        setTextColor(color);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void startScroll() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        int from = -getWidth();
        int to = (int) getPaint().measureText(getText().toString());
        animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new LinearInterpolator());
        // Distance over speed: a 600 px view and 360 px of text give 960 px, so 8000 ms.
        animator.setDuration((long) ((to - from) / SPEED * 1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnScrollListener {
        void onScrollFinished();
    }
}
