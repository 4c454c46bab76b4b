package com.bramevo.android.module.shortvideo.contract;

import android.opengl.GLSurfaceView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.view.FocusIndicator;
import com.bramevo.android.module.shortvideo.view.SectionProgressBar;

/**
 * The shooting screen as ShinePresenter drives it.
 */
public interface IShineView {
    void bindModel(CommonModel model);

    /** The screen's set-up: the video's source type, the config level and the screen mode. */
    void applyParams(int sourceType, int level, int mode);

    void refreshControls();

    /** Asks before recorded sections are dropped: 1 to close, 2 for the file tab, 3 for the camera tab. */
    void showSwitchDialog(int type);

    void setProgressVisible(boolean visible);

    GLSurfaceView getPreviewView();

    void resetRecordState();

    SectionProgressBar getProgressBar();

    FocusIndicator getFocusIndicator();

    void setProgress(float progress);

    void onSectionUpdate(int duration, long frameCount, boolean isRecording);

    void showGuide();

    BaseFragment getBaseFragment();
}
