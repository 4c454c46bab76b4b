package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording's length as a bar: the recorded sections, each ended by a mark, and the running
 * section after them.
 */
public class SectionProgressBar extends View {
    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final List<Long> sectionEnds = new ArrayList<>();
    private long maxDuration = 1;
    private long progress;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0xFFFFC20E);
        markPaint.setColor(0xFFFFFFFF);
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    /** The recorded length so far, the running section included. */
    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    /** A section ended at totalDuration. */
    public void addSection(long totalDuration) {
        sectionEnds.add(totalDuration);
        setProgress(totalDuration);
    }

    public void removeLastSection() {
        if (!sectionEnds.isEmpty()) {
            sectionEnds.remove(sectionEnds.size() - 1);
        }
        setProgress(sectionEnds.isEmpty() ? 0 : sectionEnds.get(sectionEnds.size() - 1));
    }

    /** Drops every section; keepProgress leaves the bar's length as it is. */
    public void resetSections(boolean keepProgress) {
        sectionEnds.clear();
        setProgress(keepProgress ? progress : 0);
    }

    public boolean hasSections() {
        return !sectionEnds.isEmpty();
    }

    // The bar is drawn from the presenter's calls alone; it listens to no events.
    public void register() {
    }

    public void unregister() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        sectionEnds.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width * Math.min(1f, progress * 1f / maxDuration), height, progressPaint);
        float markWidth = Math.max(2, height / 2f);
        for (long end : sectionEnds) {
            float x = width * Math.min(1f, end * 1f / maxDuration);
            canvas.drawRect(x - markWidth, 0, x, height, markPaint);
        }
    }
}
