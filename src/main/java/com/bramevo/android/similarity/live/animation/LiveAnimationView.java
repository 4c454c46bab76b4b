package com.bramevo.android.similarity.live.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveAnimationView extends FrameLayout {
    private Context context;
    /**
     * May be null; forwarding code checks it first.
     */
    LiveAnimationListener listener;

    /**
     * XML constructor; passes defStyleAttr 0.
     */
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
}
