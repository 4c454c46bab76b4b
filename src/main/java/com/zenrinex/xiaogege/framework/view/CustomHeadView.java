/*
 * Draws a bitmap clipped to a circle, showing a default drawable until an image fetched from a URL
 * arrives. onMeasure derives the radius and a square drawing rect, builds a shader from the
 * current bitmap and starts a load; setHeadUrl can also start one. The loader callback swaps the
 * fetched bitmap into the shader if the view is attached and the URL is still current. Detaching
 * recycles both bitmaps and clears the URL; attaching decodes the default again.
 */
package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.ImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.utils.StringUtils;

/**
 * 用于绘制圆头像的自定义View
 */
public class CustomHeadView extends View {
    protected Context context;
    protected Bitmap headBitmap;
    protected Paint fillPaint = new Paint();
    /**
     * 圆的外环填充颜色
     */
    protected Paint strokePaint = new Paint();
    private RectF srcRect;
    protected RectF drawRect;
    protected int radius;
    protected int centerX;
    protected int centerY;
    protected int viewWidth;
    protected int viewHeight;

    protected String headUrl;
    protected Bitmap defaultBitmap;
    private int defaultResId = R.drawable.icon_default_head;
    /**
     * Starts true and is cleared only in onAttachedToWindow; a load that completes while it is
     * true is dropped.
     */
    protected boolean detached = true;
    /**
     * Set while a load is in flight or its result is shown, so repeated onMeasure passes do not
     * start the same load; cleared by a new URL, a stale or empty result, or detaching.
     */
    private volatile boolean loading = false;
    private final String logTag = "CustomHeadView";


    /**
     * 控制是否显示边框
     */
    private boolean showEdging = false;


    public CustomHeadView(Context context) {
        super(context);
        this.context = context;
        this.initPaints();
    }

    public CustomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initPaints();
    }

    public CustomHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initPaints();
    }

    protected void initPaints() {
        this.fillPaint.setAntiAlias(true);
        // Decodes only when the field is null, which holds at construction and after
        // onDetachedFromWindow recycled and cleared it; the rects are recreated on every call,
        // including each attach.
        if (this.defaultBitmap == null) {
            this.defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.defaultResId);
        }

        this.strokePaint.setStrokeWidth(2);
        this.strokePaint.setColor(Color.parseColor("#b2b2f2"));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.srcRect = new RectF();
        this.drawRect = new RectF();
    }

    public void setEdgingColor(int color) {
        this.strokePaint.setColor(color);
    }

    /**
     * Maps the centered square of the bitmap onto drawRect, so the circle drawn in onDraw shows
     * that square. For a 200x300 bitmap the extra 100 rows are split, giving the source rect
     * (0,50)-(200,250); for 300x200 it is (50,0)-(250,200). A null or recycled bitmap changes
     * nothing.
     */
    private void setBitmapShader(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapShader b = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scaleFactor = (float) (this.radius * 2) * 1.0F / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            int left = 0;
            int top = 0;
            int right = bitmap.getWidth();
            int bottom = bitmap.getWidth();
            if (bitmap.getHeight() > bitmap.getWidth()) {
                top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                bottom = bitmap.getHeight() - (bitmap.getHeight() - bitmap.getWidth()) / 2;
            } else if (bitmap.getWidth() > bitmap.getHeight()) {
                left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                right = bitmap.getHeight() + left;
                bottom = bitmap.getHeight();
            }

            this.srcRect.set((float) left, (float) top, (float) right, (float) bottom);
            // setRectToRect replaces the whole matrix; a 200-pixel source square and an 80-pixel
            // drawRect give a scale of 0.4.
            matrix.setRectToRect(this.srcRect, this.drawRect, Matrix.ScaleToFit.FILL);
            b.setLocalMatrix(matrix);
            this.fillPaint.setShader(b);
            this.invalidate();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the mode; a 100x80 view gives radius 40, center (50,40)
        // and a drawRect of (0,0)-(80,80) anchored at the top-left.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        this.viewWidth = widthSize;
        this.viewHeight = heightSize;
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
        this.radius = Math.min(this.viewWidth, this.viewHeight) / 2;
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            this.drawRect.set(0.0F, 0.0F, (float) (this.radius * 2), (float) (this.radius * 2));
            Bitmap b = this.headBitmap;
            if (b == null || b.isRecycled()) {
                b = defaultBitmap;
            }

            setBitmapShader(b);

            // loadHeadImage sets loading, so the layout passes it triggers do not start it again.
            if (!this.loading) {
                this.loadHeadImage();
            }
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawRect is empty if no measure with positive sizes has run; it is rebuilt from radius,
        // and with radius still 0 nothing is drawn.
        if (this.drawRect.isEmpty()) {
            this.drawRect.set(0.0F, 0.0F, (float) (this.radius * 2), (float) (this.radius * 2));
        }

        if (this.drawRect.isEmpty()) {
            return;
        }

        // The circle is centered on drawRect, not on centerX and centerY, so in a non-square view
        // it sits against the left or top edge.
        canvas.drawCircle(this.drawRect.left + this.drawRect.width() / 2.0F, this.drawRect.top + this.drawRect.height() / 2.0F, (float) this.radius, this.fillPaint);

        if (showEdging) {
            if (this.radius > 0) {
                // Pulling the radius in by half the stroke width keeps the 2-pixel ring inside the
                // filled circle, at 39 for radius 40.
                canvas.drawCircle(this.drawRect.left + this.drawRect.width() / 2.0F, this.drawRect.top + this.drawRect.height() / 2.0F, (float) this.radius - strokePaint.getStrokeWidth() / 2, this.strokePaint);
            }
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        // Both bitmaps are recycled and the shader that still refers to them is cleared; emptying
        // headUrl means setHeadUrl with the same URL after reattaching loads again instead of
        // being ignored.
        if (this.headBitmap != null && !this.headBitmap.isRecycled()) {
            this.headBitmap.recycle();
            this.headBitmap = null;
        }

        if (this.defaultBitmap != null && !this.defaultBitmap.isRecycled()) {
            this.defaultBitmap.recycle();
            this.defaultBitmap = null;
        }

        this.fillPaint.setShader(null);
        this.headUrl = "";
        this.loading = false;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
        this.initPaints();
    }

    protected void loadHeadImage() {
        this.loading = true;
        // With no URL nothing is fetched; the layout request reruns onMeasure, which redraws with
        // the default image but starts no further load while loading is set.
        if (TextUtils.isEmpty(this.headUrl)) {
            this.requestLayout();
        } else {
            AutoAttachRecyclingImageView.preloadImage(this.headUrl, LoadOptions.createDefault(), new ImageLoadingListener() {
                public void onLoadingStarted(String imgUrl, RecyclingImageView view, LoadOptions options) {
                }

                public void onLoadingFailed(String imgUrl, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                }

                public void onLoadingComplete(String imgUrl, RecyclingImageView view, LoadOptions options, Drawable resource, boolean fromMemory) {
                    if (CustomHeadView.this.detached) {
                        return;
                    }
                    // A missing drawable, or one for a URL since replaced by setHeadUrl, clears
                    // loading so the next measure retries the current URL.
                    if (resource == null || !StringUtils.equalsNonNull(imgUrl, CustomHeadView.this.headUrl)) {
                        CustomHeadView.this.loading = false;
                        return;
                    }
                    CustomHeadView.this.loading = true;
                    BitmapDrawable d = (BitmapDrawable) resource;
                    CustomHeadView.this.headBitmap = d.getBitmap();
                    if (!CustomHeadView.this.headBitmap.isRecycled()) {
                        setBitmapShader(CustomHeadView.this.headBitmap);
                    }

                }

                public void onLoadingCancelled(String imgUrl, RecyclingImageView view, LoadOptions options) {
                }

                public boolean isCancelled() {
                    return false;
                }

                public void onProgressUpdate(int successed, int failed) {
                }
            });
        }
    }

    public void setHeadUrl(String url) {
        // Empty URLs and the URL already set are ignored. Without a measured radius the load waits
        // for the next onMeasure, which starts it because loading was just cleared.
        if (!TextUtils.isEmpty(url) && !StringUtils.equalsNonNull(url, this.headUrl)) {
            this.headUrl = url;
            this.loading = false;
            if (this.radius > 0) {
                this.loadHeadImage();
            } else {
                LogUtils.debug("mRadius <= 0");
            }
        }
    }

    public void setDefaultResId(@DrawableRes int defaultResId) {
        if (this.defaultBitmap != null && !this.defaultBitmap.isRecycled()) {
            this.defaultBitmap.recycle();
        }
        this.defaultResId = defaultResId;
        // While no head image is shown, the shader is switched to the new default at once.
        this.defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), defaultResId);
        // While a fetched head bitmap is shown its shader is kept; the new default appears only
        // when onMeasure falls back to it.
        if (this.headBitmap == null || this.headBitmap.isRecycled()) {
            this.fillPaint.setShader(null);
            setBitmapShader(this.defaultBitmap);
        }
    }
}
