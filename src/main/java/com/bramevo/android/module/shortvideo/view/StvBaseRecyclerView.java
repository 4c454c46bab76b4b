/*
 * A RecyclerView base that adds a StvItemDecoration built from the same XML attributes and pauses
 * ImageLoadEngine while the list is dragged or settling, resuming it once scrolling stops.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.imagecache.ImageLoadEngine;
import com.bramevo.android.module.shortvideo.widget.StvItemDecoration;

public class StvBaseRecyclerView extends RecyclerView {
    public StvBaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addItemDecoration(new StvItemDecoration(context, attrs));

        // Installed through setOnScrollListener, so a later call to that method by a subclass or
        // caller replaces this listener and its pause and resume handling.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Idle is the only state that resumes loading, so a fling resumes image
                        // loading only once the list comes to rest.
                        ImageLoadEngine.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoadEngine.pause();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
