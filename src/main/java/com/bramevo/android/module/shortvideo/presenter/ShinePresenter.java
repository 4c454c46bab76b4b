/*
 * Runs the shooting screen. initPlayer builds a ShineDataModel and prepares a PLShortVideoRecorder
 * with the model's facing and maximum duration. It adds a KiwiTrackWrapper for beauty and filters
 * and binds the view. Recording goes in sections: startRecord opens one, and the recorder's
 * callbacks write the total duration and section count back into shineData and the progress bar.
 * concatSections joins the sections and launches EditFragment. The camera tab saves a captured
 * frame as a JPEG for PhotoPreviewFragment, and the local file tab copies a picked video on a pool
 * thread before TrimFragment. onActivityResult either starts trimming or closes the activity with
 * RESULT_OK.
 */
package com.bramevo.android.module.shortvideo.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.utils.Tools;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.IShineView;
import com.bramevo.android.module.shortvideo.fragment.EditFragment;
import com.bramevo.android.module.shortvideo.fragment.PhotoPreviewFragment;
import com.bramevo.android.module.shortvideo.fragment.TrimFragment;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.model.ShineDataModel;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.utils.KiwiTrackWrapper;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.utils.StvThreadPoolHelper;
import com.bramevo.android.module.shortvideo.utils.StvTools;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The shooting screen's work: records sections (mode 1, the shoot tab), takes a photo (mode 5, the
 * camera tab) or picks a local video for trimming, and hands the joined video on to the edit screen.
 */
public class ShinePresenter extends ShortVideoBasePresent<IShineView> implements EventObserver, PLRecordStateListener {
    private static final String logTag = "ShinePresenter ";
    /**
     * Modes are passed to the view by applyMode; startRecord refuses to run in any mode but
     * MODE_SHINE.
     */
    public static final int MODE_SHINE = 1;
    public static final int MODE_CAMERA = 5;
    /**
     * Request codes for the screens this fragment starts; onActivityResult handles
     * REQUEST_PICK_VIDEO apart and checks every other code for closing.
     */
    static final int REQUEST_EDIT = 2;
    static final int REQUEST_PHOTO = 3;
    static final int REQUEST_PICK_VIDEO = 4;
    static final int REQUEST_TRIM = 5;

    private final Bundle arguments;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShineDataModel shineData;
    private PLShortVideoRecorder recorder;
    /** beauty and filters of the camera picture */
    private KiwiTrackWrapper trackWrapper;
    private int mode = MODE_SHINE;
    /** 0 idle, 5 counting down (TimeDownView) */
    private int state;
    /**
     * Set true only when beginSection succeeds and false only in onSectionIncreased, so it stays
     * true until the recorder reports the section.
     */
    private boolean recording;

    public ShinePresenter(Bundle savedInstanceState) {
        this.arguments = savedInstanceState;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initPlayer() {
        // Unlike the edit screen, a missing model does not end the screen; a null model is handed
        // to initFromModel as it is.
        Bundle bundle = arguments != null ? arguments : getView().getBaseFragment().getArguments();
        CommonModel model = bundle == null ? null : (CommonModel) bundle.getSerializable("commont_model");
        shineData = new ShineDataModel();
        shineData.initFromModel(model, null);

        PLCameraSetting cameraSetting = new PLCameraSetting();
        // Facing is kept as an ordinal of CAMERA_FACING_ID and mapped back through values();
        // switchCamera keeps the same form.
        cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.values()[shineData.getFacing()]);
        PLRecordSetting recordSetting = new PLRecordSetting();
        recordSetting.setMaxRecordDuration(shineData.getMaxDuration());
        // Each initPlayer gives the recorder a new file path, named by the current time.
        recordSetting.setVideoFilepath(StvTools.createVideoPath());
        recorder = new PLShortVideoRecorder();
        recorder.prepare(getView().getPreviewView(), cameraSetting, recordSetting);
        recorder.setRecordStateListener(this);
        trackWrapper = new KiwiTrackWrapper(getContext(), shineData.getFacing());
        trackWrapper.onCreate(getView().getBaseFragment().getActivity());
        // Applied once at start so the preview shows the model's settings before any event
        // arrives.
        applyBeautyAndFilter();

        getView().getPreviewView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus moves only when the finger lifts; returning true takes every touch on the
                // preview.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getView().getFocusIndicator().focusAt(event.getX(), event.getY());
                }
                return true;
            }
        });
        getView().getProgressBar().setMaxDuration(shineData.getMaxDuration());
        getView().bindModel(shineData);
        applyMode();

        SharedPreferences preferences = getContext().getSharedPreferences("short_video", Context.MODE_PRIVATE);
        // The flag is stored before the guide shows, so the guide appears only until the
        // "short_video" preferences hold it.
        if (!preferences.getBoolean("guide_switch_camera", false)) {
            preferences.edit().putBoolean("guide_switch_camera", true).apply();
            getView().showGuide();
        }
    }

    private Context getContext() {
        return getView().getBaseFragment().getContext();
    }

    /** The model's beauty switch and filter, as ConfigView and FilterAdapter set them. */
    private void applyBeautyAndFilter() {
        // Called from initPlayer, on UPDATE_FILTER and at each startRecord, so every section
        // starts with the model's current settings.
        trackWrapper.applyBeauty(shineData.isBeautyEnabled(), shineData.isBeautyEnabled());
        trackWrapper.switchFilterWithBeauty2(shineData.getFilterData(), shineData.isBeautyEnabled());
    }

    private void applyMode() {
        getView().applyParams(shineData.getSourceType(), shineData.getConfigState(), mode);
        getView().refreshControls();
    }

    @Override
    public void onResume() {
        ObserverMgr.getInstance().register(this);
        recorder.resume();
        trackWrapper.onResume(getView().getBaseFragment().getActivity());
    }

    @Override
    public void onPause() {
        // Any open section is ended before the recorder pauses; recording turns false only when
        // onSectionIncreased arrives.
        stopRecord();
        recorder.pause();
        trackWrapper.onPause(getView().getBaseFragment().getActivity());
        ObserverMgr.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        ObserverMgr.getInstance().unregister(this);
        // Drops main-thread posts still queued, such as join or copy results, so they do not reach
        // a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (recorder != null) {
            recorder.destroy();
            // The wrapper is destroyed only together with the recorder, since initPlayer makes
            // both.
            trackWrapper.onDestroy(getView().getBaseFragment().getActivity());
        }
    }

    /** With recorded sections, back asks first. */
    @Override
    public boolean onBackPressed() {
        if (shineData != null && shineData.hasSlices()) {
            // Returning true keeps the back key from closing the screen while the dialog asks.
            getView().showSwitchDialog(1);
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        // SHINE_RECORD goes through startRecord's checks; UPDATE_FILTER reapplies the model's
        // beauty and filter.
        if (value == EventType.VALUE.SHINE_RECORD) {
            startRecord();
        } else if (value == EventType.VALUE.UPDATE_FILTER) {
            applyBeautyAndFilter();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isCountingDown() {
        return state == 5;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean hasSections() {
        return shineData != null && shineData.hasSlices();
    }

    public boolean isFlashSupported() {
        return recorder.isFlashSupport();
    }

    public void setFlashEnabled(boolean enabled) {
        recorder.setFlashEnabled(enabled);
    }

    public void switchCamera() {
        recorder.switchCamera();
        // Flips the stored ordinal: front becomes back, and any other value becomes front.
        shineData.setFacing(shineData.getFacing() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal() : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal());
        trackWrapper.switchCamera(shineData.getFacing());
        getView().refreshControls();
    }

    /** Starts a section, unless one runs, the video is full or the camera tab is shown. */
    public void startRecord() {
        // Example: on the camera tab (mode 5), during a running section, or once the model reports
        // the video full, nothing happens.
        if (mode != MODE_SHINE || isRecording() || shineData.isComplete()) {
            return;
        }
        applyBeautyAndFilter();
        // If beginSection fails, nothing changes and recording stays false.
        if (recorder.beginSection()) {
            recording = true;
            getView().onSectionUpdate((int) shineData.getProgress(), 0, true);
            // Tells the listeners a section has started; ConfigView hides its row on SHINE_RECORD.
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_RECORD, true);
        }
    }

    public void stopRecord() {
        // Only ends the section; recording is cleared later by the recorder's onSectionIncreased.
        if (isRecording()) {
            recorder.endSection();
        }
    }

    public void deleteLastSection() {
        // Deleting waits until no section is open; the new total then comes back through
        // onSectionDecreased.
        if (!isRecording()) {
            recorder.deleteLastSection();
        }
    }

    public void deleteAllSections() {
        // No local state changes here; shineData and the view follow from the recorder's
        // onSectionDecreased callbacks.
        recorder.deleteAllSections();
    }

    /** Back to an empty recording. */
    public void resetRecorder() {
        stopRecord();
        // The progress goes to 0 ms with 0 sections, and the bar's section marks are cleared.
        shineData.setProgress(0, 0);
        getView().getProgressBar().resetSections(false);
        getView().onSectionUpdate(0, 0, false);
        getView().refreshControls();
    }

    /** Joins the sections; the video goes on to the edit screen. */
    public void concatSections() {
        recorder.concatSections(new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(final String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success, failure and cancel each send CONCAT_SECTION_FINISH first, so
                        // whatever waits on the join always hears its end.
                        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONCAT_SECTION_FINISH);
                        shineData.setOutputPath(path);
                        CommonModel model = new CommonModel();
                        model.copyFrom(shineData, true);
                        model.setVideoPath(path);
                        // Only the recorded path sets source type 1; the trim path keeps what
                        // copyFrom gives.
                        model.setSourceType(1);
                        // The edit result comes back as REQUEST_EDIT; its "close_page" extra then
                        // closes this screen too.
                        EditFragment.launch(getView().getBaseFragment(), model, REQUEST_EDIT);
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                StvLogUtils.logError(logTag + "concat failed: %d", errorCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONCAT_SECTION_FINISH);
                        StvLogUtils.showToastRes(R.string.common_net_error);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONCAT_SECTION_FINISH);
                    }
                });
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The join's percentage goes to the view as it is, without the halving the
                        // edit screen uses.
                        getView().setProgress(percentage);
                    }
                });
            }
        });
    }

    /** The camera tab: the frame is saved and shown for confirming. */
    public void takePhoto() {
        recorder.captureFrame(new PLCaptureFrameListener() {
            @Override
            public void onFrameCaptured(PLVideoFrame frame) {
                // A null frame is ignored, and no preview opens.
                if (frame == null) {
                    return;
                }
                File dir = new File(getContext().getFilesDir(), "ShortVideo");
                Tools.makeDirectory(dir.getPath());
                // The photo goes into the same ShortVideo folder as the videos, named by the
                // current time.
                String path = new File(dir, "stv_" + System.currentTimeMillis() + ".jpg").getPath();
                Tools.saveBitmap(frame.toBitmap(), path, 90);
                // The confirmation returns as REQUEST_PHOTO, which onActivityResult always treats
                // as a close.
                PhotoPreviewFragment.openPreview(getView().getBaseFragment(), path, REQUEST_PHOTO);
            }
        });
    }

    public void switchToShineTab() {
        mode = MODE_SHINE;
        applyMode();
    }

    public void switchToCameraTab() {
        mode = MODE_CAMERA;
        applyMode();
    }

    /** The local file tab: a video is picked, copied into the module's files and trimmed. */
    public void switchToLocalFileTab() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // The pick returns as REQUEST_PICK_VIDEO; the mode does not change.
        getView().getBaseFragment().startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    private void trimPickedVideo(final Uri uri) {
        // The application context is captured so the background copy uses a context that outlives
        // the fragment.
        final Context context = getContext().getApplicationContext();
        StvThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String path = StvTools.createVideoPath();
                boolean copied;
                // The copy runs on a pool thread, and try-with-resources closes both streams; any
                // exception, including a null stream, marks it failed.
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(path)) {
                    // The video is copied in 64 KiB chunks, and the loop ends when read returns -1
                    // at the end of the stream.
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (Exception e) {
                    StvLogUtils.logError(logTag + "copy failed: %s", e);
                    copied = false;
                }
                // A final copy of the result for the posted Runnable.
                final boolean ok = copied;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the copy ends after the screen is gone, the result is dropped.
                        BaseFragment fragment = getView() == null ? null : getView().getBaseFragment();
                        if (fragment == null || fragment.getActivity() == null) {
                            return;
                        }
                        if (!ok) {
                            StvLogUtils.showToastRes(R.string.common_net_error);
                            return;
                        }
                        CommonModel model = new CommonModel();
                        // The one-argument copyFrom is used here, and the model's source type is
                        // not set.
                        model.copyFrom(shineData);
                        model.setVideoPath(path);
                        TrimFragment.launch(fragment, model, REQUEST_TRIM);
                    }
                });
            }
        });
    }

    /**
     * A picked video goes on to trimming; a confirmed photo, or an edit or trim that asks for it
     * ("close_page"), closes this screen with RESULT_OK for the screen's own caller.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from any screen is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (data != null && data.getData() != null) {
                trimPickedVideo(data.getData());
            }
            return;
        }
        // Example: REQUEST_EDIT with data whose "close_page" is false keeps this screen open; the
        // same code with null data closes it.
        boolean closePage = requestCode == REQUEST_PHOTO || data == null || data.getBooleanExtra("close_page", false);
        if (closePage) {
            if (data == null) {
                data = new Intent();
            }
            // The extra is passed on, so this activity's own caller can close too.
            data.putExtra("close_page", true);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    // PLRecordStateListener

    @Override
    public void onReady() {
        getView().refreshControls();
    }

    @Override
    public void onSectionRecording(long sectionDurationMs, long videoDurationMs, int sectionCount) {
        // During a section, the bar shows the whole video's duration so far, not just the
        // section's.
        getView().getProgressBar().setProgress(videoDurationMs);
        getView().onSectionUpdate((int) videoDurationMs, sectionCount, true);
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        // The only place recording turns false: the recorder has closed the section.
        recording = false;
        shineData.setProgress(totalDuration, sectionCount);
        // The running total marks where the section ends on the bar.
        getView().getProgressBar().addSection(totalDuration);
        getView().onSectionUpdate((int) totalDuration, sectionCount, false);
        // SHINE_ENDRECORD brings ConfigView's row back.
        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_ENDRECORD);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        shineData.setProgress(totalDuration, sectionCount);
        // After a deletion, the view resets its record state before the new totals are shown.
        getView().resetRecordState();
        getView().onSectionUpdate((int) totalDuration, sectionCount, false);
    }

    @Override
    public void onRecordCompleted() {
        getView().refreshControls();
    }
}
