/*
 * Holds the shimmer drawing state for a text view and applies it to the view's text paint.
 * startShimmer runs on each size change and builds a horizontal primary–reflection–primary
 * gradient one view-width wide, lying just left of the view. Its first call marks setup done and
 * fires the registered callback. drawShimmer runs before each text draw: while shimmering it
 * shifts that gradient by twice gradientX, and otherwise it removes the gradient. Color setters
 * rebuild the gradient only after setup; before that, the first startShimmer uses the stored
 * colors.
 */
package com.zenrinex.xiaogege.view.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;

public class ShimmerViewHelper {
    private View view;
    private Paint paint;
    private LinearGradient shader;
    private Matrix matrix;

    /**
     * Set by the animator; drawShimmer turns it into the shader offset.
     */
    private float gradientX;
    private int primaryColor;
    private int reflectionColor;
    private boolean shimmering;

    private boolean animationSetUp;
    private AnimationSetupCallback setupCallback;

    
    public interface AnimationSetupCallback {
        public void onAnimationSetup(View view);
    }
    
    
    
    public ShimmerViewHelper(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
        initAttributes(attrs);
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        // Invalidating triggers onDraw, where drawShimmer applies the new offset.
        view.invalidate();
    }

    public void setShimmering(boolean isShimmering) {
        this.shimmering = isShimmering;
    }

    
    
    public boolean isAnimationSetUp() {
        return animationSetUp;
    }

    /**
     * Only one callback is kept; a later call replaces it, and it fires only on the first
     * startShimmer.
     */
    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        setupCallback = callback;

    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int mPrimaryColor) {
        this.primaryColor = mPrimaryColor;
        if (animationSetUp) {
            updateShader();
        }
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (animationSetUp) {
            updateShader();
        }
    }

    private void initAttributes(AttributeSet arrts) {
        reflectionColor = Color.WHITE;

        if (arrts != null) {
            TypedArray array = view.getContext().obtainStyledAttributes(arrts, R.styleable.ShimmerView, 0, 0);
            if (array != null) {
                try {
                    // Index 0 of the ShimmerView styleable is read as the reflection color, white
                    // if absent. The array is recycled in finally even when the read fails.
                    reflectionColor = array.getColor(0, Color.WHITE);
                } catch (Exception e) {
                    LogUtils.error("ShimmerTextView" + "Error while creating the view:", e);
                } finally {
                    array.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    private void updateShader() {
        // Example: width 200 gives a gradient from x=-200 to 0 with the reflection color at -100.
        // CLAMP paints everything outside that span in primaryColor, so with no offset the text
        // shows plain primary color.
        shader = new LinearGradient(-view.getWidth(), 0, 0, 0, new int[]{primaryColor, reflectionColor, primaryColor}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    protected void startShimmer() {
        updateShader();
        if (!animationSetUp) {
            animationSetUp = true;

            if (setupCallback != null) {
                // Shimmer's deferred runnable runs here and builds its animator now that the width
                // is known.
                setupCallback.onAnimationSetup(view);
            }
        }
    }

    public void drawShimmer() {
        // Shimmer sets the flag only after setup, so startShimmer has already built the shader
        // when this branch runs.
        if (shimmering) {
            // Puts the shader back after a non-shimmering frame removed it.
            if (paint.getShader() == null) {
                paint.setShader(shader);
            }
            // With width 200, gradientX 100 shifts the gradient by 200, so the highlight sits at
            // x=100, mid-view. gradientX 200 shifts it by 400, putting the highlight at 300, past
            // the right edge.
            matrix.setTranslate(gradientX * (float) 2, 0);
            shader.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }
    
    
    
    
    
    
}
