/*
 * Holds the edit screen's finish button, whose tap broadcasts EDIT_FINISH once a presenter is set.
 * As an EventObserver, registered through register, the bar hides on CONFIG_FILTER, CONFIG_COVER
 * and CONFIG_VOLUME. It shows again on SAVE_FILTER, HIDE_COVER and SAVE_VOLUME. reset and
 * updateSize make it visible whatever event came last.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.presenter.EditPresenter;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;

/**
 * The edit screen's bottom bar with the finish button; hidden while a panel is open.
 */
public class EditMainView extends LinearLayout implements EventObserver {
    private EditPresenter presenter;
    private final View finishButton;

    public EditMainView(Context context) {
        this(context, null);
    }

    public EditMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.stv_edit_main_v, this, true);
        finishButton = findViewById(R.id.stv_edit_finish);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StvViewUtils.onViewClicked(v);
                if (presenter != null) {
                    // The presenter is only tested here; the finish itself is left to whoever
                    // observes EDIT_FINISH.
                    ObserverMgr.getInstance().notifyObserver(EventType.VALUE.EDIT_FINISH);
                }
            }
        });
    }

    public void setPresenter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    /** The bar looks the same for every source, level and mode. */
    public void updateSize(int sourceType, int level, int mode) {
        reset();
    }

    public void reset() {
        setVisibility(VISIBLE);
    }

    public void register() {
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }

    public void pause() {
    }

    public void destroy() {
        presenter = null;
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        // Events that open a panel hide the bar, and the matching save events bring it back; every
        // other value leaves it as it is.
        switch (value) {
            case CONFIG_FILTER:
            case CONFIG_COVER:
            case CONFIG_VOLUME:
                setVisibility(GONE);
                break;
            case SAVE_FILTER:
            case HIDE_COVER:
            case SAVE_VOLUME:
                setVisibility(VISIBLE);
                break;
        }
    }
}
