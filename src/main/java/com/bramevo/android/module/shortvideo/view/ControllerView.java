/*
 * Runs the shooting screen's control bar. It reads the presenter's recording and section state to
 * set labels and visibility, and turns taps into presenter calls or events broadcast through
 * ObserverMgr. updateParams stores the mode, where 5 switches the record button to taking photos.
 * refresh recomputes every control from that mode and the presenter, and the section, pause and
 * SHINE_RECORD callbacks all end in refresh. Taps do nothing until setPresenter has run; onDestroy
 * clears the presenter, so later taps are ignored and refresh shows the idle state.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.ReturnObserver;
import com.bramevo.android.module.shortvideo.presenter.ShinePresenter;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;

/**
 * The shooting screen's controls: record (or, on the camera tab, take a photo), delete the last
 * section, finish, and the three tabs (local file, shoot, camera).
 */
public class ControllerView extends LinearLayout implements View.OnClickListener, ReturnObserver {
    private ShinePresenter presenter;
    private final TextView recordButton;
    private final TextView deleteButton;
    private final TextView finishButton;
    private final TextView timeText;
    private final View fileTab;
    private final View shineTab;
    private final View cameraTab;
    /**
     * Set only by updateParams and 0 until then: 5 means the camera tab, and any other value is
     * handled as video shooting.
     */
    private int mode;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.stv_controller_v, this, true);
        recordButton = findViewById(R.id.stv_record_btn);
        deleteButton = findViewById(R.id.stv_delete_section_btn);
        finishButton = findViewById(R.id.stv_concat_btn);
        timeText = findViewById(R.id.stv_record_time);
        fileTab = findViewById(R.id.stv_tab_file);
        shineTab = findViewById(R.id.stv_tab_shine);
        cameraTab = findViewById(R.id.stv_tab_camera);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        fileTab.setOnClickListener(this);
        shineTab.setOnClickListener(this);
        cameraTab.setOnClickListener(this);
    }

    public void setPresenter(ShinePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The tab highlight follows mode: 5 selects the camera tab and any other value the shoot tab;
     * the file tab is not marked selected here.
     */
    public void updateParams(int sourceType, int level, int mode) {
        this.mode = mode;
        shineTab.setSelected(mode != 5);
        cameraTab.setSelected(mode == 5);
        refresh();
    }

    /** Shows the buttons for the tab and the recording's state. */
    public void refresh() {
        // A null presenter counts as not recording and having no sections, so before setPresenter
        // or after onDestroy the bar shows the start label with delete and finish hidden.
        boolean recording = presenter != null && presenter.isRecording();
        boolean hasSections = presenter != null && presenter.hasSections();
        recordButton.setText(mode == 5 ? R.string.stv_take_photo : (recording ? R.string.stv_record_stop : R.string.stv_record_start));
        recordButton.setActivated(recording);
        // Delete and finish appear only in video mode, with at least one section and no recording
        // running; INVISIBLE keeps their space in the layout.
        deleteButton.setVisibility(mode != 5 && hasSections && !recording ? VISIBLE : INVISIBLE);
        finishButton.setVisibility(mode != 5 && hasSections && !recording ? VISIBLE : INVISIBLE);
        timeText.setVisibility(mode != 5 ? VISIBLE : INVISIBLE);
    }

    public void onSectionUpdate(int duration, long frameCount) {
        // The duration is in milliseconds and is shown with one decimal, so 12345 becomes "12.3s".
        timeText.setText(String.format("%.1fs", duration / 1000f));
        refresh();
    }

    public void onSectionDeleted() {
        refresh();
    }

    public void register() {
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }

    public void onPause() {
        refresh();
    }

    public void onDestroy() {
        presenter = null;
    }

    @Override
    public void onEventWithFlag(EventType.VALUE value, boolean flag) {
        if (value == EventType.VALUE.SHINE_RECORD) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // This runs for every tap, before the presenter check.
        StvViewUtils.onViewClicked(v);
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.stv_record_btn) {
            // Record taps are dropped while a countdown runs, so a tap cannot start, stop or take
            // a photo during it.
            if (presenter.isCountingDown()) {
                return;
            } else if (mode == 5) {
                presenter.takePhoto();
            } else if (presenter.isRecording()) {
                presenter.stopRecord();
            } else {
                // Recording is not started here; SHINE_RECORD is broadcast, and whichever observer
                // handles it starts the recording.
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_RECORD);
            }
        } else if (id == R.id.stv_delete_section_btn) {
            presenter.deleteLastSection();
        } else if (id == R.id.stv_concat_btn) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONCAT_SECOTION);
        } else if (id == R.id.stv_tab_file) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_TABS_LOCATION_FILE);
        } else if (id == R.id.stv_tab_shine) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_TABS_SHINE);
        } else if (id == R.id.stv_tab_camera) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_TABS_CAMERA);
        }
    }
}
