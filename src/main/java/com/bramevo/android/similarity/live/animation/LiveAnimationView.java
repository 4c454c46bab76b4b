/*
 * A frame layout that plays a gift animation: play adds a full-size image view child, loads the
 * apng or gif URL into it, and reports start and end through the caller's listener. The end comes
 * after a fixed show time, after a failed or cancelled load, or at once for a missing URL. It
 * always releases the image, removes the child and tells the listener. Only the latest listener is
 * kept, so if play is called again before the first animation ends, both ends go to the new
 * listener.
 */
package com.bramevo.android.similarity.live.animation;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.ImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;

public class LiveAnimationView extends FrameLayout {
    private Context context;
    LiveAnimationListener listener;

    public LiveAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    final void removeChildView(View view) {
        removeView(view);
    }

    /**
     * How long a loaded gift animation stays over the room before it ends.
     */
    private static final long SHOW_MILLIS = 3000;

    /**
     * Shows a gift's full-screen animation (the apng when there is one, else the gif) and tells
     * listener when it starts and ends; a missing or failed image ends at once, so the queue goes on.
     */
    public void play(String gifUrl, String apngUrl, String animCode, LiveAnimationListener listener) {
        this.listener = listener;
        // An empty apng URL picks the gif one. If both are empty, uri is empty and the end follows
        // at once.
        String uri = TextUtils.isEmpty(apngUrl) ? gifUrl : apngUrl;
        final ApngLiveAnimationView animationView = new ApngLiveAnimationView();
        animationView.imageView = new AutoAttachRecyclingImageView(context);
        // Wraps the caller's listener so that the end also removes this child. It reads the field
        // when called, not the listener passed in here.
        animationView.listener = new LiveAnimationListener() {
            @Override
            public void onAnimationStart() {
                if (LiveAnimationView.this.listener != null) {
                    LiveAnimationView.this.listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd() {
                removeChildView(animationView.getView());
                if (LiveAnimationView.this.listener != null) {
                    LiveAnimationView.this.listener.onAnimationEnd();
                }
            }
        };
        addView(animationView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // end goes through the inner listener, so release, removal and the caller's end callback
        // all happen on every ending path.
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                animationView.imageView.release();
                animationView.listener.onAnimationEnd();
            }
        };
        if (TextUtils.isEmpty(uri)) {
            // The end is posted rather than run now, so play returns before the caller hears it.
            post(end);
            return;
        }
        animationView.imageView.loadImage(uri, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
                // Start is reported only once the image has loaded.
                animationView.listener.onAnimationStart();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                // Drawables that aren't Animatable still stay for the full three seconds.
                postDelayed(end, SHOW_MILLIS);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                post(end);
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                post(end);
            }

            @Override
            public void onProgressUpdate(int current, int total) {
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }
}
