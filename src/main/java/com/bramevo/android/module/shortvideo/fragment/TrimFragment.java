/*
 * Hosts the trim screen: the base class's initContentView builds the layout, TrimPresenter and the
 * views, and the presenter then drives playback and trimming through the ITrimView calls. Once the
 * frame count is known, loadVideoFrames hands this screen to TrimBottomView, whose range changes
 * come back as onTrimRangeChanged and restart the preview. A trim pauses playback and shows a
 * progress dialog the user cannot cancel, fed by updateProgress; onTrimFinished resets playback.
 * The model and the chosen range are saved in the instance state under the same keys the screen is
 * started with.
 */
package com.bramevo.android.module.shortvideo.fragment;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.presenter.ShortVideoBasePresent;
import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;
import com.bramevo.android.module.shortvideo.view.CustomProgressDialog;
import com.bramevo.android.module.shortvideo.view.TrimBottomView;

/**
 * The trim screen: the video loops over the chosen range above the thumbnail strip; confirm trims
 * and goes on to the edit screen.
 */
public class TrimFragment extends ShortVideoBaseFragment implements ITrimView {
    private GLSurfaceView previewView;
    private TrimBottomView trimBottomView;
    private View backButton;
    private CustomProgressDialog progressDialog;

    /**
     * Starts the screen for a result under requestCode. The model is copied so the trim screen
     * works on its own instance; copyFrom without the flag carries the request and the video but
     * no filter.
     */
    public static void launch(Fragment from, CommonModel model, int requestCode) {
        Bundle arguments = new Bundle();
        CommonModel commonModel = new CommonModel();
        commonModel.copyFrom(model);
        // The key is read back by name, and onSaveInstanceState writes the model under this same
        // key.
        arguments.putSerializable("commont_model", commonModel);
        TerminalActivity.showFragmentForResult(from, TrimFragment.class, arguments, requestCode);
    }

    @Override
    protected ShortVideoBasePresent createPresenter(Bundle savedInstanceState) {
        return new TrimPresenter(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initContentView(inflater, R.layout.fragment_stv_trim, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        previewView = rootView.findViewById(R.id.stv_trim_preview);
        trimBottomView = rootView.findViewById(R.id.stv_trim_bottom_view);
        backButton = rootView.findViewById(R.id.btnBack);
        progressDialog = new CustomProgressDialog(getContext());
        // Not cancelable, so the dialog stays up while a trim runs until showProgress(false)
        // closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through the activity's back handling, the same path as the back key,
                // rather than closing the screen here.
                getActivity().onBackPressed();
            }
        });
    }

    /** The range is kept, so a recreated screen shows it again. */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter is null before initContentView has run and its model may not be loaded
        // yet; in either case nothing is saved.
        TrimPresenter trimPresenter = getPresenter();
        if (trimPresenter != null && trimPresenter.getCommonModel() != null) {
            outState.putSerializable("commont_model", trimPresenter.getCommonModel());
            outState.putSerializable("serializeble_data", trimPresenter.getSerializableData());
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public TrimPresenter getPresenter() {
        return (TrimPresenter) presenter;
    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return previewView;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Once the screen is detached there is no activity and the runnable is dropped, so late
        // worker callbacks do not run.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void loadVideoFrames(String videoPath) {
        trimBottomView.setTrimView(this);
        trimBottomView.onShow();
    }

    /** The preview replays the new range from its start. */
    @Override
    public void onTrimRangeChanged() {
        getPresenter().startPlayback();
    }

    @Override
    public void onTrimStart() {
        // Playback is paused first; the dialog then covers the screen until the trim ends.
        getPresenter().pausePlayback();
        showProgress(true);
    }

    @Override
    public void updateProgress(float progress) {
        // Progress is a fraction scaled to percent and truncated: 0.425 becomes 42.
        progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onTrimFinished() {
        getPresenter().resetPlayback();
    }
}
