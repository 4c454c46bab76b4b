/*
 * Animates images that rise from near the bottom-right corner of the view, sway sideways and fade
 * out near the top. spawnBubble builds each Bubble with a random speed, drift and image, and posts
 * it onto the UI thread to join the bubbles list. Every onDraw pass then moves, scales, fades and
 * draws each bubble, and drops the ones that have reached the top. The view keeps invalidating
 * itself while any bubble is left. Images come from loadBubbleImages, setBubbleImage or a default
 * heart resource, and gift ids of 26 or more use a separate like image.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.ImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BubbleLayout extends View {

    /**
     * Live bubbles: posted runnables from spawnBubble add to it on the UI thread, and onDraw
     * removes a bubble through its iterator once it reaches the top.
     */
    private List<Bubble> bubbles = Collections.synchronizedList(new ArrayList<Bubble>());
    private Paint paint = new Paint();
    private Random random = new Random();
    private Bitmap likeBitmap;
    private int viewWidth, viewHeight;
    /**
     * shakeWidth is the width of the band, measured left from the right limit, inside which a
     * bubble sways; bubbleWidth is how far that right limit sits inside the view edge.
     */
    private int bubbleWidth, shakeWidth;
    private int rightMargin;
    private float basicSpeed = 1.5f;
    /**
     * Pool of images that bubbles pick from at random; loadBubbleImages and spawnBubble also use
     * it as their lock.
     */
    private ArrayList<Bitmap> bubbleBitmaps;
    private LoadOptions loadOptions;
    private Context context;

    public BubbleLayout(Context context) {
        super(context);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public void setShakeWidth(int shakeWidth) {
        this.shakeWidth = shakeWidth;
    }

    public void init(Context context) {
        this.context = context;
        shakeWidth = DisplayUtil.dip2px(65.0f);
        bubbleWidth = DisplayUtil.dip2px(28.0f);
        rightMargin = DisplayUtil.dip2px(17.0f);
        bubbleBitmaps = new ArrayList<>();

        loadOptions = new LoadOptions();
        // Preloaded images are requested at 28 by 50 dp and later rescaled by scaleBitmap.
        loadOptions.setSize(DisplayUtil.dip2px(28.0f), DisplayUtil.dip2px(50.0f));
    }

    protected Bitmap scaleBitmap(Bitmap origin) {
        // The factor is 5 dp in pixels divided by 10, so it is 1.0 where 5 dp is 10 px and 1.5
        // where 5 dp is 15 px.
        float scale = DisplayUtil.dip2px(5.0f) / 10f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public void loadBubbleImages(String[] urls) {
        synchronized (bubbleBitmaps) {
            // A null or empty array keeps the current pool and only appends the default heart. A
            // non-empty array clears the pool first and then refills it from the downloads.
            if (urls != null && urls.length > 0) {
                bubbleBitmaps.clear();
                for (int i = 0; i < urls.length; i++) {
                    if (StringUtils.isNotEmpty(urls[i])) {
                        AutoAttachRecyclingImageView.preloadImage(urls[i], loadOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, RecyclingImageView imageView, LoadOptions loadOptions) {
                            }

                            @Override
                            public void onLoadingComplete(String uri, RecyclingImageView imageView, LoadOptions loadOptions, Drawable drawable, boolean memoryCache) {
                                // Runs whenever each download finishes, so the pool fills one
                                // image at a time after this method returns; failed or cancelled
                                // loads add nothing.
                                bubbleBitmaps.add(scaleBitmap(ImageUtils.drawableToBitmap(drawable)));
                            }

                            @Override
                            public void onLoadingFailed(String uri, RecyclingImageView imageView, LoadOptions loadOptions, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingCancelled(String uri, RecyclingImageView imageView, LoadOptions loadOptions) {
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public void onProgressUpdate(int current, int total) {

                            }
                        });
                    }
                }
            } else {
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.heart_self);
                bubbleBitmaps.add(bd.getBitmap());
            }
        }
    }

    public void setBubbleImage(@DrawableRes int resid) {
        if (bubbleBitmaps != null) {
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(resid);
            bubbleBitmaps.clear();
            bubbleBitmaps.add(bd.getBitmap());
        }
    }

    public void setBasicSpeed(float basicSpeed) {
        this.basicSpeed = basicSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbles.size() > 0) {
            Iterator<Bubble> it = bubbles.iterator();
            while (it.hasNext()) {
                Bubble b = it.next();
                if (b == null) {
                    continue;
                } else {
                    // A bubble is removed once its next upward step would reach or pass y = 0, so
                    // it never draws above the view.
                    if (b.getY() - b.getSpeedY() <= 0) {
                        it.remove();
                        continue;
                    } else {
                        // distanceX is the room left before the right limit (viewWidth -
                        // bubbleWidth). For example, with viewWidth 1080, bubbleWidth 84 and x
                        // 1000, distanceX is -4.
                        float distanceX = viewWidth - bubbleWidth - b.getX();
                        float distanceOverX = shakeWidth - distanceX;
                        // The drift flips to leftward when the bubble reaches the right limit, and
                        // flips back to rightward once the bubble is more than shakeWidth to the
                        // left of that limit, so it zigzags within that band.
                        if (b.getDriftX() >= 0) {
                            if (distanceX <= 0) {
                                b.setDriftX(-b.getDriftX());
                            }
                        } else {
                            if (distanceOverX <= 0) {
                                b.setDriftX(-b.getDriftX());
                            }
                        }

                        // The shared paint carries this bubble's alpha for the drawBitmap call
                        // below.
                        b.updateAlpha();
                        paint.setAlpha(b.alpha);

                        // Caps the drawn width at 28 dp: a 112 px image where 28 dp is 56 px gets
                        // scale 1 / (112 / 56) = 0.5.
                        float scale = 1;
                        if (b.bitmap.getWidth() > DisplayUtil.dip2px(28.0f)) {
                            scale = 1.0f / ((float) b.bitmap.getWidth() / DisplayUtil.dip2px(28.0f));
                        }
                        // Growth phase: scale starts at 0.2 and rises by 0.08 per frame, so it
                        // takes about ten frames. Meanwhile the bubble moves a fixed 5 px up and
                        // 3.5 px left each frame, ignoring its drift and speed.
                        if (b.scale < 1) {
                            Matrix t = new Matrix();
                            t.postScale(b.scale*scale, b.scale*scale, 1, 1);
                            t.postTranslate(b.getX(), b.getY());
                            if (b.bitmap != null) {
                                canvas.drawBitmap(b.bitmap, t, paint);
                            }
                            b.scale += b.scaleStep;
                            b.setY(b.getY() - 5);
                            b.setX(b.getX() - 3.5f);
                        } else {
                            // After growth, the bubble is drawn at full size and moves by its
                            // drift and its vertical speed each frame.
                            Matrix t = new Matrix();
                            t.postScale(scale, scale, 1, 1);
                            t.postTranslate(b.getX(), b.getY());
                            if (b.bitmap != null) {
                                canvas.drawBitmap(b.bitmap, t, paint);
                            }
                            b.setX(b.getX() + b.getDriftX());
                            b.setY(b.getY() - b.getSpeedY());
                        }
                    }
                }
            }
            // Requests the next frame while the list was non-empty at the start of this pass; once
            // it is empty, drawing stops until the next spawn.
            invalidate();
        }
    }

    /**
     * With fromUser true this spawns one bubble now; with false it schedules a burst.
     */
    public void addBubble(final boolean fromUser, final int giftId) {
        spawnBubble(fromUser, giftId, false);
    }

    /**
     * loop marks a call that already belongs to a scheduled burst, so it spawns a single bubble
     * instead of starting another burst.
     */
    public void spawnBubble(final boolean fromUser, final int giftId, boolean loop) {
        if (loop || fromUser) {
            if (likeBitmap == null) {
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_rich26_like);
                likeBitmap = bd.getBitmap();
            }
            synchronized (this.bubbleBitmaps) {
                // Makes sure the pool is never empty, because random.nextInt(0) below would throw.
                if (this.bubbleBitmaps.size() == 0) {
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.heart_self);
                    bubbleBitmaps.add(bd.getBitmap());
                }
                paint.reset();
                paint.setColor(6723993);
                // The view size is read at spawn time, and onDraw uses the stored viewWidth for
                // its sway limits.
                viewWidth = getWidth();
                viewHeight = getHeight();
                Bubble b = new Bubble();
                if (giftId >= 26) {
                    b.bitmap = likeBitmap;
                } else {
                    int index = random.nextInt(bubbleBitmaps.size());
                    b.bitmap = bubbleBitmaps.get(index);
                }
                // Upward speed ranges from basicSpeed up to (but not including) basicSpeed + 5 px
                // per frame.
                b.setSpeedY(basicSpeed + random.nextFloat() * 5);
                b.scaleStep = 0.08f;
                // Start point: 22 dp left of rightMargin from the right edge, and 12 dp above the
                // bottom.
                b.setX(viewWidth - rightMargin - DisplayUtil.dip2px(22.0f));
                b.setY(viewHeight - DisplayUtil.dip2px(12.0f));
                // horizontal drift with a magnitude between 0.25 and 0.7 and a random direction
                float drift = random.nextFloat();
                // The loop accepts drift only inside (0.3, 0.75), so drift - 1 lies in (-0.7,
                // -0.25).
                while (drift - 1 >= -0.25 || drift - 1 <= -0.7f) {
                    drift = random.nextFloat();
                }
                if (random.nextInt(2) == 0) {
                    drift = drift - 1;
                } else {
                    drift = -1 * (drift - 1);
                }
                // Tripling gives a per-frame sway of 0.75 to 2.1 px; for example, 0.5 becomes -0.5
                // or +0.5, then ±1.5.
                drift *= 3;
                b.setDriftX(drift);
                b.initialDrift = b.getDriftX();
                // The list is changed on the UI thread, the same thread that onDraw iterates on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (fromUser) {
                            bubbles.add(b);
                        } else {
                            // Non-user bubbles are dropped once the list already holds more than
                            // 50 entries; user bubbles are always added.
                            if (bubbles.size() <= 50) {
                                bubbles.add(b);
                            }
                        }
                        invalidate();
                    }
                });
            }
        } else {
            // Schedules 3 to 5 single spawns, 500 ms apart, starting immediately.
            int size = random.nextInt(3) + 3;
            for (int i = 0; i < size; i++) {
                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spawnBubble(fromUser, giftId, true);
                    }
                }, i * 500);
            }
        }
    }

    /**
     * Per-bubble animation state: position, vertical speed, current drift, image, growth scale and
     * alpha.
     */
    public static class Bubble {
        private float x;
        private float y;
        private float speedY;
        private float driftX;
        public float initialDrift;
        public Bitmap bitmap;
        /**
         * Growth starts at 20% size; onDraw adds scaleStep each frame until this reaches 1.
         */
        public float scale = 0.2f;
        public float scaleStep;
        public int alpha = 220;

        /**
         * Once the distance to the top after the next step drops to the current alpha or below,
         * alpha becomes that distance. For example, y 100 with speed 3 gives alpha 97, and any
         * result of 10 or less becomes 0.
         */
        public void updateAlpha() {
            if (y - speedY <= alpha) {
                alpha = (int) (y - speedY);
                if (alpha <= 10) {
                    alpha = 0;
                }
            }
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getSpeedY() {
            return speedY;
        }

        public void setSpeedY(float speedY) {
            this.speedY = speedY;
        }

        public float getDriftX() {
            return driftX;
        }

        public void setDriftX(float driftX) {
            this.driftX = driftX;
        }

    }
}
