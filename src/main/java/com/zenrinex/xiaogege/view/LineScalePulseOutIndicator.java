/*
 * Reuses the parent's five-bar drawing with different timing. The middle bar starts first, and
 * each symmetric outer pair follows 250 ms later, so pulses spread outward. Each bar dips to 0.3
 * over a 900 ms cycle.
 */
package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LineScalePulseOutIndicator extends LineScaleIndicator {


    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators=new ArrayList<>();
        // Symmetric delays: bar 2 starts at 0 ms, bars 1 and 3 at 250 ms, and bars 0 and 4 at 500
        // ms.
        final long[]delays=new long[]{500,250,0,250,500};
        for(int i=0;i<5;++i){
            final int index=i;
            ValueAnimator animator= ValueAnimator.ofFloat(1.0f,0.3f,1.0f);
            animator.setDuration(900);
            animator.setRepeatCount(-1);
            animator.setStartDelay(delays[i]);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scales[index]=(Float)valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.start();
            animators.add(animator);
        }
        return animators;
    }
}
