/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position. The recorder is a plain stand-in for
 * the camera and microphone: its sections are timed by the clock and hold no frames.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records sections and joins them. No camera is opened: a section is the span between beginSection
 * and endSection, the preview stays as it is, a captured frame is black, and the joined file is
 * empty.
 */
public class PLShortVideoRecorder {
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Long> sections = new ArrayList<>();
    private GLSurfaceView preview;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLRecordStateListener listener;
    private boolean flashEnabled;
    private long sectionStart = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long section = SystemClock.elapsedRealtime() - sectionStart;
            if (recordedMs() + section >= recordSetting.maxRecordDuration) {
                endSection();
                if (listener != null) {
                    listener.onRecordCompleted();
                }
                return;
            }
            if (listener != null) {
                listener.onSectionRecording(section, recordedMs() + section, sections.size() + 1);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLRecordSetting recordSetting) {
        this.preview = preview;
        BlankRenderer.attach(preview);
        this.cameraSetting = cameraSetting;
        this.recordSetting = recordSetting;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    public void resume() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public void pause() {
        endSection();
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        sectionStart = -1;
        sections.clear();
    }

    public boolean beginSection() {
        if (sectionStart >= 0 || recordedMs() >= recordSetting.maxRecordDuration) {
            return false;
        }
        sectionStart = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    public boolean endSection() {
        if (sectionStart < 0) {
            return false;
        }
        handler.removeCallbacks(tick);
        long section = Math.min(SystemClock.elapsedRealtime() - sectionStart, recordSetting.maxRecordDuration - recordedMs());
        sectionStart = -1;
        sections.add(section);
        if (listener != null) {
            listener.onSectionIncreased(section, recordedMs(), sections.size());
        }
        return true;
    }

    public boolean deleteLastSection() {
        if (sections.isEmpty()) {
            return false;
        }
        long section = sections.remove(sections.size() - 1);
        if (listener != null) {
            listener.onSectionDecreased(section, recordedMs(), sections.size());
        }
        return true;
    }

    public void deleteAllSections() {
        while (deleteLastSection()) {
        }
    }

    /** Writes the joined video to the setting's path; it fails when nothing was recorded. */
    public void concatSections(final PLVideoSaveListener saveListener) {
        final File file = new File(recordSetting.videoFilepath);
        if (sections.isEmpty()) {
            saveListener.onSaveVideoFailed(PLShortVideoTrimmer.ERROR_CODE_INVALID_ARG);
            return;
        }
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            saveListener.onSaveVideoFailed(PLShortVideoTrimmer.ERROR_CODE_IO);
            return;
        }
        saveListener.onProgressUpdate(1f);
        saveListener.onSaveVideoSuccess(file.getAbsolutePath());
    }

    public void switchCamera() {
        cameraSetting.setCameraId(cameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
        flashEnabled = false;
    }

    /** Only a back camera has a flash. */
    public boolean isFlashSupport() {
        return cameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    public boolean setFlashEnabled(boolean enabled) {
        flashEnabled = enabled && isFlashSupport();
        return flashEnabled;
    }

    /** A frame of the preview's size. */
    public void captureFrame(PLCaptureFrameListener frameListener) {
        int width = Math.max(1, preview.getWidth());
        int height = Math.max(1, preview.getHeight());
        frameListener.onFrameCaptured(new PLVideoFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 0));
    }

    private long recordedMs() {
        long total = 0;
        for (long section : sections) {
            total += section;
        }
        return total;
    }
}
