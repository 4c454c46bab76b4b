/*
 * Makes an ImageView zoomable and draggable with three matrices. baseMatrix fits the drawable to
 * the view and is set by update, suppMatrix holds the user's zoom and pan, and drawMatrix is their
 * product given to the ImageView. Each touch goes to a tap detector and a pinch detector, and to
 * the drag detector only while no pinch is running. After every change, applyMatrix centres or
 * clamps the image into the view. A change in the view's size runs update again, which drops the
 * zoom.
 */
package com.bramevo.android.similarity.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.zenrinex.xiaogege.framework.view.photoview.gestures.EclairGestureDetector;
import com.zenrinex.xiaogege.framework.view.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: the drawable is fitted to the view, then pinch scales it (1x to 3x)
 * and a finger drags it within its bounds. A single tap is passed on as the view's click. Call
 * update() after the drawable changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {
    /**
     * The upper bound for the zoom in suppMatrix; onScale uses 1 as the lower bound.
     */
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final EclairGestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix takes effect only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        dragDetector = new EclairGestureDetector(imageView.getContext());
        dragDetector.setGestureListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PhotoViewAttacher.this.imageView.performClick();
            }
        });
        // The view may not be laid out yet, so the base fit can stay identity until onLayoutChange
        // calls update with a real size.
        update();
    }

    /**
     * Fits the current drawable into the view, centred, and drops any zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a zero intrinsic size or a view with no room inside its padding,
        // baseMatrix stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // A 2000x1000 drawable in a 1000x1000 area is scaled by 0.5 to 1000x500 and moved down
            // 250 to be centred.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix only ever gets uniform scales and translations, so its X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move that keeps the width and height does not refit the image.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the touch is not consumed and falls through to the view.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // Returning true consumes every event, so the view's own click handling never sees the
        // touch; the tap detector calls performClick instead.
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // At zoom 2.5 a factor of 1.5 gives 3.75, which is clamped to 3, so 1.2 is applied; at
        // zoom 1, a factor of 0.8 is clamped to 1 and nothing changes.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, getScale() * scaleFactor));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image over the view: a side smaller than the view is centred, a larger one may not
     * leave a gap at its edges.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
            // In a 1000-wide view, a rect 800 wide with left 50 moves 50 to sit centred at 100; a
            // rect from 100 to 2100 moves -100 so its left edge meets the view's.
            float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2 - rect.left
                    : Math.min(0, -rect.left) + Math.max(0, viewWidth - rect.right);
            float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2 - rect.top
                    : Math.min(0, -rect.top) + Math.max(0, viewHeight - rect.bottom);
            // Both matrices get the same shift, so suppMatrix keeps the clamped position for the
            // next gesture.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }
}
