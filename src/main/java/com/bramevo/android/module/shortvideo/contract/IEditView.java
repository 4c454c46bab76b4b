package com.bramevo.android.module.shortvideo.contract;

import android.opengl.GLSurfaceView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.shortvideo.model.CommonModel;

/**
 * The edit screen as EditPresenter drives it.
 */
public interface IEditView {
    void setModel(CommonModel model);

    /** The screen's set-up: the video's source type, the config level and the screen mode. */
    void updateDimensions(int sourceType, int level, int mode);

    void onProgress(float progress);

    void showProgress(boolean show);

    GLSurfaceView getPreviewView();

    BaseFragment asBaseFragment();
}
