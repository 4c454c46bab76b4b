package com.bramevo.android.module.shortvideo.contract;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;

/**
 * The trim screen as TrimPresenter and TrimBottomView drive it.
 */
public interface ITrimView {
    Bundle getArguments();

    Context getContext();

    Activity getActivity();

    Fragment getFragment();

    TrimPresenter getPresenter();

    GLSurfaceView getSurfaceView();

    void runOnUiThread(Runnable runnable);

    /** The frame count is known: the thumbnail strip can be filled. */
    void loadVideoFrames(String videoPath);

    void onTrimRangeChanged();

    void onTrimStart();

    void updateProgress(float progress);

    void showProgress(boolean show);

    void onTrimFinished();
}
