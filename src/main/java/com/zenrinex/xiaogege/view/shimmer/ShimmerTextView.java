/*
 * Text view with the same helper wiring as ShimmerButton, plus startShimmer and stopShimmer, which
 * own a single lazily created Shimmer. startShimmer hands the view to Shimmer.start, which either
 * animates at once or waits for the helper's setup callback after the first size change.
 * stopShimmer cancels the running sweep, whose end listener turns the shimmer flag off. Size
 * changes rebuild the gradient for the new width, and each draw applies or clears the shader
 * before the text is drawn.
 */
package com.zenrinex.xiaogege.view.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShimmerTextView  extends androidx.appcompat.widget.AppCompatTextView implements ShimmerViewBase {
    private ShimmerViewHelper helper;
    /**
     * Created on the first startShimmer and reused afterwards, so repeated starts all pass through
     * the same isRunning guard.
     */
    private Shimmer shimmer;
    
    public ShimmerTextView(Context context) {
        super(context);
        // With no attribute set, the helper keeps its default white reflection color.
        helper = new ShimmerViewHelper(this, getPaint(), null);
        helper.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ShimmerViewHelper(this, getPaint(), attrs);
        helper.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new ShimmerViewHelper(this, getPaint(), attrs);
        helper.setPrimaryColor(getCurrentTextColor());
    }

    public float getGradientX() {
        return helper.getGradientX();
    }

    public void setGradientX(float gradientX) {
        // Called by the animator via reflection for the "gradientX" property; each call
        // invalidates the view.
        helper.setGradientX(gradientX);
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        helper.setShimmering(isShimmering);
    }

    @Override
    public boolean isAnimationSetUp() {
        return helper.isAnimationSetUp();
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        helper.setAnimationSetupCallback(callback);
    }

    public int getPrimaryColor() {
        return helper.getPrimaryColor();
    }

    public void setPrimaryColor(int mPrimaryColor) {
        helper.setPrimaryColor(mPrimaryColor);
    }

    public int getReflectionColor() {
        return helper.getReflectionColor();
    }

    public void setReflectionColor(int mReflectionColor) {
        helper.setReflectionColor(mReflectionColor);
    }
    
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // helper is null while the superclass constructor runs, and that constructor can already
        // set the text color; the constructors read the color again once helper exists.
        if (helper != null) {
            helper.setPrimaryColor(getCurrentTextColor());
        }
    }
    
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (helper != null) {
            helper.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (helper != null) {
            // Rebuilds the gradient for the new width, and on the first call releases a deferred
            // startShimmer.
            helper.startShimmer();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (helper != null) {
            // Sets or clears the paint shader before super.onDraw draws the text with it.
            helper.drawShimmer();
        }
        super.onDraw(canvas);
    }
    
    
    
    public void startShimmer() {
        if (shimmer == null) {
            shimmer = new Shimmer();
        }
        
        // Calling this again while a sweep runs does nothing, because Shimmer.start returns early
        // when its animator is running.
        shimmer.start(this);

    }
    
    public void stopShimmer() {
        // Does nothing when no sweep was ever started or the last one has already ended.
        if (shimmer != null && shimmer.isRunning()) {
            shimmer.cancel();
        }
    }
    
    
    
}
