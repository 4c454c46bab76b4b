/*
 * Animates eight circles on a ring that shrink and fade in turn, forming a spinning loader.
 * Listeners created in createAnimation write per-ball values into scales and alphas, and draw
 * reads them on each frame, so these arrays are the state the two methods share.
 */
package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallSpinFadeLoaderIndicator extends BaseIndicatorController {

    float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
    int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is divided as an integer, so a 105 px view gives radius 10. The ring radius of
        // width/2 - radius keeps each ball inside the view.
        float radius = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // Balls sit 45 degrees apart. In a 100 px square view, i = 2 lies at angle π/2, which
            // is point (50, 90).
            Point point = getCirclePoint(getWidth(), getHeight(), getWidth() / 2 - radius, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            // Translating first makes the scale shrink each ball about its own centre. The restore
            // undoes both transforms so they don't pile up across balls.
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

    }

    /**
     * Get the point of the circle.
     *
     * @param w       the width of the custom view
     * @param h       the height of the custom view
     * @param radius  the radius of the circle(px)
     * @param degrees the position of the point in the circumference
     */
    Point getCirclePoint(int w, int h, float radius, double degrees) {
        float x = (float) (w / 2 + radius * Math.cos(degrees));
        float y = (float) (h / 2 + radius * Math.sin(degrees));
        return new Point(x, y);
    }

    final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // The start delays stagger the balls so the fade travels round the ring. A start delay
        // applies only before the first cycle, so the offsets persist across every repeat.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};

        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Over each 1000 ms cycle, scale dips to 0.4 and alpha to 77 of 255 at mid-cycle. A
            // repeat count of -1 repeats forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnim.start();
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }

        return animators;
    }
}
