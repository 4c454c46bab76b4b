/*
 * Runs the edit screen for one video. initPlayer builds an EditDataModel and a looping full-screen
 * PLShortVideoEditor that writes to a fresh output path. Between onResume and onPause the
 * presenter is registered with ObserverMgr: panel events move the mode field, and EDIT_FINISH
 * starts save. Each save callback is reposted to the main thread through handler. A successful
 * save hands its path to upload, and the bar fills in two halves, saving 0 to 0.5 and uploading
 * 0.5 to 1. The released flag, once set by release, stops an upload from starting and tells a
 * running one to cancel.
 */
package com.bramevo.android.module.shortvideo.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.module.base.http.PublishProxy;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.IEditView;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EditDataModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.utils.StvTools;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

/**
 * The edit screen's work: plays the video, follows the open panel (mode 2 filter, 3 cover,
 * 4 volume, 0 none), and on EDIT_FINISH saves the video and uploads it as the verification video;
 * once uploaded the screen closes with "close_page".
 */
public class EditPresenter extends ShortVideoBasePresent<IEditView> implements EventObserver {
    private static final String logTag = "EditPresenter ";
    /** The screen mode ConfigData and FilterView show the edit items for. */
    private static final int EDIT_PAGE = 4;

    /**
     * The bundle given at construction; when it is null, initPlayer reads the fragment's arguments
     * instead.
     */
    private final Bundle arguments;
    /**
     * Editor callbacks are reposted here, so the view is always touched on the main thread
     * whatever thread reports them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditDataModel editData;
    /**
     * Set only by a successful initPlayer; it stays null after a missing model ends the activity,
     * which is why the lifecycle methods check it.
     */
    private PLShortVideoEditor editor;
    private int mode;
    /**
     * Set by release and never cleared; upload, its isCanceled check and onFailed all read it.
     */
    private boolean released;

    public EditPresenter(Bundle savedInstanceState) {
        this.arguments = savedInstanceState;
    }

    @Override
    public void initPlayer() {
        Bundle bundle = arguments != null ? arguments : getView().asBaseFragment().getArguments();
        CommonModel model = bundle == null ? null : (CommonModel) bundle.getSerializable("commont_model");
        // Without a model or a video path there is nothing to edit, so a toast is shown and the
        // activity is finished before any editor exists.
        if (model == null || model.getVideoPath() == null) {
            StvLogUtils.showToastRes(R.string.common_net_error);
            getView().asBaseFragment().getActivity().finish();
            return;
        }
        editData = new EditDataModel();
        editData.initFromModel(model, null);
        editData.loadSourceFile(model.getVideoPath());
        // Every edit writes a new file, named by the current time in milliseconds, in the app's
        // ShortVideo folder.
        editData.setSavePath(StvTools.createVideoPath());

        PLVideoEditSetting setting = new PLVideoEditSetting();
        // The source path is read back from editData after loadSourceFile rather than taken from
        // the model.
        setting.setSourceFilepath(editData.getVideoPath());
        setting.setDestFilepath(editData.getSavePath());
        editor = new PLShortVideoEditor(getView().getPreviewView(), setting);
        editor.setDisplayMode(PLDisplayMode.FULL);
        editor.setPlaybackLoop(true);

        getView().setModel(editData);
        // EDIT_PAGE is passed as the mode so the config row shows the edit items.
        getView().updateDimensions(editData.getSourceType(), editData.getConfigState(), EDIT_PAGE);
    }

    @Override
    public void onResume() {
        // Registration lasts only while resumed, so events sent while the screen is in the
        // background are not heard.
        ObserverMgr.getInstance().register(this);
        if (editor != null) {
            editor.startPlayback(null, false);
        }
    }

    @Override
    public void onPause() {
        ObserverMgr.getInstance().unregister(this);
        if (editor != null) {
            editor.pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy goes through release, so the released flag is set before any later save callback
        // runs.
        release();
    }

    public void release() {
        ObserverMgr.getInstance().unregister(this);
        // The flag is set before playback stops, so a save result posted afterwards finds it and
        // skips the upload.
        released = true;
        if (editor != null) {
            editor.stopPlayback();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setEditMode(int mode) {
        this.mode = mode;
    }

    /** Back to mode 0 replays the video from the start. */
    public void switchMode(int mode) {
        this.mode = mode;
        // Example: switchMode(0) after the volume panel seeks to 0; switchMode(3) only stores the
        // mode.
        if (mode == 0 && editor != null) {
            editor.seekTo(0);
        }
    }

    public void setVolume(int volume) {
        editData.setVolume(volume);
    }

    public int getVolume() {
        return editData.getVolume();
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        // Events without a case are ignored; the closing events go through setEditMode(0), which,
        // unlike switchMode(0), does not seek.
        switch (value) {
            case CONFIG_FILTER:
                setEditMode(2);
                break;
            case CONFIG_COVER:
                setEditMode(3);
                break;
            case CONFIG_VOLUME:
                setEditMode(4);
                break;
            case SAVE_FILTER:
            case HIDE_COVER:
            case SAVE_VOLUME:
                setEditMode(0);
                break;
            case EDIT_FINISH:
                save();
                break;
        }
    }

    private void save() {
        // Playback stays paused through saving and uploading; only onFailed resumes it.
        editor.pausePlayback();
        editor.save(new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(final String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upload(path);
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(int errorCode) {
                StvLogUtils.logError(logTag + "save failed: %d", errorCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed();
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled save hides the progress but leaves playback paused.
                        getView().showProgress(false);
                    }
                });
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Saving fills the first half of the bar: a percentage of 0.6 shows as
                        // 0.3.
                        getView().onProgress(percentage / 2);
                    }
                });
            }
        });
    }

    private void upload(String path) {
        // A presenter already released does not start the upload.
        if (released) {
            return;
        }
        PublishProxy.getInstance().uploadAuthVideo(getView().asBaseFragment().getContext(), path, new PublishProxy.IUploadAuthVideoListener() {
            @Override
            public boolean isCanceled() {
                // The upload polls this, so release also cancels an upload in progress.
                return released;
            }

            @Override
            public void onProgress(String key, double percent) {
                // Uploading fills the second half: a percent of 0.4 shows as 0.5 + 0.2 = 0.7.
                getView().onProgress(0.5f + (float) percent / 2);
            }

            @Override
            public void onFailure(int code, String message) {
                onFailed();
            }

            @Override
            public void onSuccess() {
                getView().showProgress(false);
                // With the fragment detached there is no activity, and no result is set.
                Activity activity = getView().asBaseFragment().getActivity();
                if (activity != null) {
                    // The "close_page" extra makes ShinePresenter.onActivityResult close the
                    // shooting screen as well.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("close_page", true));
                    activity.finish();
                }
            }
        });
    }

    private void onFailed() {
        getView().showProgress(false);
        StvLogUtils.showToastRes(R.string.common_net_error);
        // Playback resumes only while an editor exists and the presenter has not been released.
        if (editor != null && !released) {
            editor.resumePlayback();
        }
    }
}
