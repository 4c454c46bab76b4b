package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * A loading animation drawn into a target view: subclasses draw a frame into the target's size and
 * start the animators that change it.
 */
public abstract class BaseIndicatorController {

    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
