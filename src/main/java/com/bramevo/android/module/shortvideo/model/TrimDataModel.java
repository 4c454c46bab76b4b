/*
 * Holds the trim screen's state on top of the shared CommonModel. initData copies the incoming
 * model with its filter, takes any saved range, and opens the video file to read its duration and
 * upright size; release closes that file. The frame count and single frames are read on the
 * secondary worker pool and reported there, not on the main thread. The range lives in
 * SerializableData, which the screen saves in its instance state and passes back through initData
 * after recreation, together with setRestored.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.module.shortvideo.contract.IGetFrameCountCallback;
import com.bramevo.android.module.shortvideo.utils.StvThreadPoolHelper;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;

import java.io.Serializable;

/**
 * The trim screen's data: the video read from its file, the allowed lengths and the chosen range,
 * both in the slider's units (frames) and in milliseconds.
 */
@NotProguard
public class TrimDataModel extends CommonModel {
    /**
     * Shortest range, 3 seconds in milliseconds.
     */
    private static final long MIN_DURATION = 3 * 1000L;
    /**
     * Longest range when long video is on: 5 minutes, 300000 ms.
     */
    private static final long LONG_VIDEO_MAX_DURATION = 5 * 60 * 1000L;

    /**
     * Starts empty; initData overwrites it only with non-null saved data.
     */
    private SerializableData data = new SerializableData();
    private boolean restored;
    /**
     * Opened by initData and held until release; the frame-count worker reads it.
     */
    private PLMediaFile mediaFile;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    /** The frames the video holds, as read by loadFrameCount. */
    private int videoFrameCount;

    /** Copies the shared model and, when given, the range saved before; reads the video. */
    public void initData(CommonModel model, SerializableData data) {
        super.copyFrom(model, true);
        this.data.copyFrom(data);
        // initData must run before loadFrameCount, getDuration or the size getters, which
        // otherwise see no file and zero values.
        mediaFile = new PLMediaFile(getVideoPath());
        durationMs = mediaFile.getDurationMs();
        int rotation = mediaFile.getVideoRotation();
        // For a video stored turned a quarter, the sides are swapped so the size is as shown: a
        // 1920 x 1080 file with rotation 90 gives width 1080 and height 1920.
        boolean turned = rotation == 90 || rotation == 270;
        videoWidth = turned ? mediaFile.getVideoHeight() : mediaFile.getVideoWidth();
        videoHeight = turned ? mediaFile.getVideoWidth() : mediaFile.getVideoHeight();
    }

    public void setRestored(Boolean restored) {
        // Null counts as not restored rather than failing on unboxing.
        this.restored = restored != null && restored;
    }

    public SerializableData getSerializableData() {
        return data;
    }

    public void release() {
        PLMediaFile file = mediaFile;
        // The field is cleared before the file is released, so a frame-count task that reads the
        // field afterwards finds null and skips the read.
        mediaFile = null;
        if (file != null) {
            file.release();
        }
    }

    /** Reads the video's frame count on a worker thread, then tells the callback there. */
    public void loadFrameCount(final boolean keyFrame, final IGetFrameCountCallback callback) {
        StvThreadPoolHelper.getInstance().executeOnSecondary(new StvThreadPoolHelper.StvThread(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so it cannot turn null between the check
                // and the use; without a file the count keeps its last value, and the callback is
                // still told.
                PLMediaFile file = mediaFile;
                if (file != null) {
                    videoFrameCount = file.getVideoFrameCount(keyFrame);
                }
                if (callback != null) {
                    callback.onGetFrameCount();
                }
            }
        }));
    }

    public void loadVideoFrame(boolean keyFrame, long timeMs, int width, int height, VideoFrameModel.IStvVideoFrameCallback callback) {
        // Thumbnails are always scaled to width x height, keeping aspect.
        requestVideoFrame(getVideoPath(), timeMs, keyFrame, true, width, height, callback);
    }

    /** The video's frame count, which caps the thumbnails shown. */
    public int getMediaType() {
        return videoFrameCount;
    }

    public long getDuration() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isLongVideo() {
        return data.longVideo;
    }

    public void setLongVideo(boolean longVideo) {
        data.longVideo = longVideo;
    }

    public long getLongVideoMaxDuration() {
        return LONG_VIDEO_MAX_DURATION;
    }

    public long getMinDuration() {
        return MIN_DURATION;
    }

    /** A range was chosen before this screen was restored. */
    public boolean isTrimEnabled() {
        // Both conditions are needed: a fresh screen is not restored, and an empty range such as
        // start 40, end 40 does not count.
        return restored && data.endFrame > data.startFrame;
    }

    public int getFrameCount() {
        return data.frameCount;
    }

    public void setFrameCount(int frameCount) {
        data.frameCount = frameCount;
    }

    public int getStartFrame() {
        return data.startFrame;
    }

    public void setStartFrame(int startFrame) {
        data.startFrame = startFrame;
    }

    public int getEndFrame() {
        return data.endFrame;
    }

    public void setEndFrame(int endFrame) {
        data.endFrame = endFrame;
    }

    public long getStartTime() {
        return data.startTime;
    }

    public void setStartTime(long startTime) {
        data.startTime = startTime;
    }

    public long getEndTime() {
        return data.endTime;
    }

    public void setEndTime(long endTime) {
        data.endTime = endTime;
    }

    /**
     * The part of the trim state that survives recreation; the file's duration and size are read
     * again by initData.
     */
    public static class SerializableData implements Serializable {
        public boolean longVideo;
        public int frameCount;
        public int startFrame;
        public int endFrame;
        public long startTime;
        public long endTime;

        public void copyFrom(SerializableData obj) {
            // A null source leaves every field as it was.
            if (obj != null) {
                longVideo = obj.longVideo;
                frameCount = obj.frameCount;
                startFrame = obj.startFrame;
                endFrame = obj.endFrame;
                startTime = obj.startTime;
                endTime = obj.endTime;
            }
        }
    }
}
