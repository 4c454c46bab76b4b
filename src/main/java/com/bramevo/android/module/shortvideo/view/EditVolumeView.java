/*
 * Shows a 0–100 volume slider that writes each user drag straight to the presenter, so the change
 * is heard at once. onShow reads the presenter's volume, keeps it and moves the slider to it.
 * Confirm broadcasts SAVE_VOLUME and hides the panel. Restore, through onDismissed, writes the
 * kept volume back, which undoes the drags. onShow and onDismissed both read the presenter, so
 * setPresenter must come first; a CONFIG_VOLUME event opens the panel only when one is set.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.presenter.EditPresenter;

/**
 * The volume panel (CONFIG_VOLUME): a slider from 0 to 100; confirm keeps it (SAVE_VOLUME),
 * restore puts back the volume the panel opened with.
 */
public class EditVolumeView extends EditBottomBaseView implements EventObserver {
    private SeekBar volumeBar;
    private EditPresenter presenter;
    private int openedVolume;

    public EditVolumeView(Context context) {
        super(context);
    }

    public EditVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        volumeBar = new SeekBar(getContext());
        // The slider range matches the presenter's volume scale of 0 to 100.
        volumeBar.setMax(100);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the setProgress in onShow from writing the same volume back to
                // the presenter.
                if (fromUser && presenter != null) {
                    presenter.setVolume(progress);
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

    public void setPresenter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void applyPadding() {
    }

    @Override
    protected int getTitleId() {
        return R.string.stv_config_volume_name;
    }

    @Override
    protected View getContentV() {
        return volumeBar;
    }

    @Override
    protected boolean isConfirmable() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The value is kept before the slider moves, so restore can return to it whatever the user
        // drags.
        openedVolume = presenter.getVolume();
        volumeBar.setProgress(openedVolume);
    }

    @Override
    protected void onConfirm() {
        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SAVE_VOLUME);
        onHide();
    }

    @Override
    protected void onDismissed() {
        // Only the presenter is reset; the slider is set again on the next onShow.
        presenter.setVolume(openedVolume);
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
        if (value == EventType.VALUE.CONFIG_VOLUME && presenter != null) {
            onShow();
        }
    }
}
