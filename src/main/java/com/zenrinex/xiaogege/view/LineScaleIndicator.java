/*
 * Draws five vertical rounded bars whose heights pulse. `createAnimation` starts one endlessly
 * repeating animator per bar, which writes that bar's factor into `scales` and requests a redraw.
 * `draw` then reads `scales` to size each bar.
 */
package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class LineScaleIndicator extends BaseIndicatorController {
    /**
     * Vertical scale per bar, left to right; this array is shared with subclasses that supply
     * their own timing.
     */
    float[]scales=new float[]{1.0f,1.0f,1.0f,1.0f,1.0f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 units, so bars one unit wide with one-unit gaps fill it. Bar
        // `i` is centred at (1.5 + 2i) units: 1.5, 3.5 and so on up to 9.5.
        float width= getWidth()/11;
        float bottom=getHeight()/2;
        for(int i=0;i<5;++i){
            canvas.save();
            float translateX=width*(2+2*i)-width/2;
            float translateY=bottom;
            canvas.translate(translateX, translateY);
            // Scaling after translating to the vertical middle makes bars shrink toward the
            // centre. At scale 1 a bar spans 80% of the height, ±height/2.5.
            canvas.scale(1.0f,scales[i]);
            RectF rectF=new RectF( -width/2,  -getHeight()/2.5f,width/2, getHeight()/2.5f);
            canvas.drawRoundRect(rectF,5,5,paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators=new ArrayList<>();
        final long[]delays=new long[]{100,200,300,400,500};
        for(int i=0;i<5;++i){
            final int index=i;
            // Each bar goes 1.0→0.4→1.0 over 1000 ms and repeats forever (-1). Bars start 100 ms
            // apart from left to right, which makes a wave.
            ValueAnimator animator= ValueAnimator.ofFloat(1.0f,0.4f,1.0f);
            animator.setDuration(1000);
            animator.setRepeatCount(-1);
            animator.setStartDelay(delays[i]);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scales[index]=(Float)valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            // Animators are already running when the list is returned.
            animator.start();
            animators.add(animator);
        }
        return animators;
    }
}
