/*
 * Drives the shimmer sweep on a view that is both a View and a ShimmerViewBase. start builds an
 * ObjectAnimator on the view's "gradientX" property and turns the view's shimmering flag on. The
 * property runs from 0 to the view width, or back when direction is 1. When the animator ends, its
 * listener turns the flag off, redraws and drops the animator. If the view has not had its first
 * size pass yet, the build waits for the view's setup callback so that a real width is used.
 * cancel stops the sweep, which also runs that end listener.
 */
package com.zenrinex.xiaogege.view.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class Shimmer {
    private ObjectAnimator animator;
    
    /**
     * -1 equals ValueAnimator.INFINITE, so by default the sweep repeats until cancel is called,
     * and the end listener runs only then.
     */
    private int repeatCount = -1;
    private long duration = 1000;
    
    private long startDelay = 0;
    
    // 0 animates the gradient from 0 to the view width, 1 from the view width to 0
    private int direction = 0;

    private Animator.AnimatorListener listener;

    public <V extends View & ShimmerViewBase> void start(final V view) {
        // Returning early keeps a second animator from being stacked on the same view while one is
        // running.
        if (isRunning()) {
            
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((ShimmerViewBase)view).setShimmering(true);
                float fromX = 0;
                float toX = view.getWidth();
                
                if (direction == 1) {
                    fromX = view.getWidth();
                    toX = 0;
                }
                
                
                // ObjectAnimator resolves the property name by reflection to the view's
                // setGradientX/getGradientX, so the view classes must keep those method names.
                // Example: width 300 with direction 0 animates gradientX from 0 to 300 over
                // duration milliseconds.
                animator = ObjectAnimator.ofFloat(view, "gradientX", fromX, toX);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ShimmerViewBase)view).setShimmering(false);
                        view.postInvalidateOnAnimation();
                        // Clearing the field makes isRunning report false and lets a later start
                        // build a fresh animator.
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                if (listener != null) {
                    animator.addListener(listener);
                }
                animator.start();
            }
        };
        
        
        ShimmerViewBase svb = ((ShimmerViewBase)view);
        // Before the view's first onSizeChanged, getWidth is 0 and the animator would run from 0
        // to 0. Registering the callback postpones the build until the helper marks setup done.
        if (!svb.isAnimationSetUp()) {
            svb.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onAnimationSetup(View view) {
                    runnable.run();
                }
            });

        } else {
            runnable.run();
        }
    }
    
    
    
    
    public boolean isRunning() {
        return (animator != null && animator.isRunning());
    }
    
    
    
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
    
}
