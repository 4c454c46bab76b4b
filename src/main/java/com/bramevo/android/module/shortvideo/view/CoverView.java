/*
 * Lets the user pick a cover frame from POSITIONS slider positions; each progress change, from
 * touch or from code, goes straight to the slide listener as an index from 0 to 99. onShow
 * remembers the progress the panel opened with. Confirm broadcasts HIDE_COVER and hides the panel,
 * while restore, through onDismissed, puts the slider back to the remembered progress, which
 * reports that index to the listener again. The panel opens on CONFIG_COVER once onStart, reached
 * through register, has added it to ObserverMgr.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ICoverSlideListener;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;

/**
 * The cover panel (CONFIG_COVER): a slider over the video's frames that tells the listener the
 * chosen index; confirm keeps it (HIDE_COVER), restore goes back to the index it opened with.
 */
public class CoverView extends EditBottomBaseView implements EventObserver {
    private static final int POSITIONS = 100;
    private SeekBar coverBar;
    private ICoverSlideListener slideListener;
    private int openedIndex;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        coverBar = new SeekBar(getContext());
        // Progress runs from 0 to POSITIONS - 1, giving 100 distinct indices.
        coverBar.setMax(POSITIONS - 1);
        coverBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // There is no fromUser check, so the setProgress calls in updateSize and
                // onDismissed reach the listener too.
                if (slideListener != null) {
                    slideListener.onIndexChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSlideListener(ICoverSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /** The slider is the same for every source, level and mode. */
    public void updateSize(int sourceType, int level, int mode) {
        // Every call returns the slider to the first index, 0.
        coverBar.setProgress(0);
    }

    @Override
    protected void applyPadding() {
    }

    @Override
    protected int getTitleId() {
        return R.string.stv_config_cover_name;
    }

    @Override
    protected View getContentV() {
        return coverBar;
    }

    @Override
    protected boolean isConfirmable() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        // This is read after the panel becomes visible and is the value that onDismissed restores.
        openedIndex = coverBar.getProgress();
    }

    @Override
    protected void onConfirm() {
        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.HIDE_COVER);
        onHide();
    }

    @Override
    protected void onDismissed() {
        // Dropping the choice means moving the slider back, which sends the old index to the
        // listener.
        coverBar.setProgress(openedIndex);
    }

    @Override
    public void onStart() {
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        if (value == EventType.VALUE.CONFIG_COVER) {
            onShow();
        }
    }
}
