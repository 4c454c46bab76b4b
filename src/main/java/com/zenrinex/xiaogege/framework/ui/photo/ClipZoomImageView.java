/*
 * Keeps one Matrix that maps the drawable onto the view. fitToClipRect resets it to the
 * cover-and-centre fit whenever the bitmap, size, insets or padding change. Pinching (onScale) and
 * dragging (onTouchEvent) then change it. After each of these, keepCovering shifts it back so that
 * no gap shows. The clip rectangle is worked out again from the current size, insets and padding
 * each time it is used. clip() draws the view and cuts out that rectangle.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo under the crop frame. It is scaled so that it covers the clip rectangle and centred on
 * it; pinch zooms (up to 4 times that) and a finger drags it, and it can never leave a gap inside
 * the rectangle. clip() returns what the rectangle shows.
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE_TIMES = 4.0f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int insetLeft, insetTop, insetRight, insetBottom;
    private int verticalPadding;
    private float minScale;
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        fitToClipRect();
    }

    public void setClipInsets(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        fitToClipRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToClipRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToClipRect();
    }

    private RectF getClipRect() {
        return new RectF(insetLeft, insetTop + verticalPadding,
                getWidth() - insetRight, getHeight() - insetBottom - verticalPadding);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The smallest scale at which the image covers the clip rectangle, centred on it.
     */
    private void fitToClipRect() {
        Drawable d = getDrawable();
        RectF clip = getClipRect();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || clip.width() <= 0 || clip.height() <= 0) {
            return;
        }
        // The larger ratio makes both sides cover the rectangle. For a 600x600 clip and a 1200x800
        // image, max(0.5, 0.75) = 0.75 gives 900x600. With the clip at the origin, that image is
        // then shifted left by 300 - 450 = -150.
        minScale = Math.max(clip.width() / d.getIntrinsicWidth(), clip.height() / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(clip.centerX() - d.getIntrinsicWidth() * minScale / 2,
                clip.centerY() - d.getIntrinsicHeight() * minScale / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied, so the X scale equals the Y scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it covers the clip rectangle again.
     */
    private void keepCovering() {
        RectF image = getImageRect();
        RectF clip = getClipRect();
        float dx = 0, dy = 0;
        // One shift per axis is enough, because the scale never drops below minScale and the image
        // is therefore at least as large as the rectangle. For example, image.left 20 against
        // clip.left 0 gives dx = -20.
        if (image.left > clip.left) {
            dx = clip.left - image.left;
        } else if (image.right < clip.right) {
            dx = clip.right - image.right;
        }
        if (image.top > clip.top) {
            dy = clip.top - image.top;
        } else if (image.bottom < clip.bottom) {
            dy = clip.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        // The new scale is clamped between minScale and four times minScale. With minScale 0.75, a
        // scale of 2.9 and a factor of 1.1 would give 3.19, which is cut to 3.0. The matrix is
        // then scaled by 3.0/2.9 about the pinch focus.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_TIMES, scale * detector.getScaleFactor()));
        matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        keepCovering();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so that the event is not consumed while there is no image to move.
        if (getDrawable() == null) {
            return false;
        }
        // The scale detector sees every event first, and the drag code below still runs, so one
        // gesture can zoom and pan at once.
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all fingers; a change in their number restarts it.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Without this reset, the centre of the fingers would jump when a finger lands or lifts,
        // and the image would jump by the same distance.
        if (count != lastPointerCount) {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepCovering();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the count makes the first event of the next gesture set a fresh anchor.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * What the clip rectangle shows, at screen size; null while nothing is shown or laid out.
     */
    public Bitmap clip() {
        RectF clip = getClipRect();
        if (getDrawable() == null || clip.width() <= 0 || clip.height() <= 0) {
            return null;
        }
        // The whole view, with the image matrix applied, is drawn into a bitmap of the view's
        // size, so the crop comes out in view pixels.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        Rect r = new Rect();
        clip.round(r);
        Bitmap result = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // This guard keeps the result from being recycled if createBitmap returns the source
        // bitmap itself.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
