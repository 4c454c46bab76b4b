/*
 * Holds capture session state on top of CommonModel. Saved settings live in a SerializableData
 * object: speed, mute, camera facing, mirroring, recorded position, slice count and output path.
 * The playing flag and the media fields stay outside that object. initFromModel copies the shared
 * model and the saved settings, and reset returns both parts to their defaults. Access to speed
 * and mute is synchronized on the instance; the other accessors are not.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;

import java.io.Serializable;

@NotProguard
public class ShineDataModel extends CommonModel {
    private SerializableData data;
    private boolean playing = false;

    private PLMediaFile mediaFile;
    private long durationMs;
    private int frameWidth;
    private int frameHeight;
    private int rotation;

    public ShineDataModel() {
        data = new SerializableData();
    }

    /**
     * A null data argument keeps the current settings, because copyFrom ignores null.
     */
    public void initFromModel(CommonModel model, SerializableData data) {
        super.copyFrom(model, true);
        if (this.data == null) {
            this.data = new SerializableData();
        }
        this.data.copyFrom(data);
    }

    public SerializableData getSerializableData() {
        return data;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public synchronized double getSpeed() {
        return data.speed;
    }

    public synchronized void setSpeed(double speed) {
        data.speed = speed;
    }

    public synchronized void setMuted(boolean muted) {
        this.data.muted = muted;
    }

    public int getFacing() {
        return data.facing;
    }

    public void setFacing(int facing) {
        data.facing = facing;
    }

    public boolean isFlipped() {
        return data.flipped;
    }

    public void setFlipped(boolean flipped) {
        data.flipped = flipped;
    }

    /**
     * Stores the position and the slice total; hasSlices becomes true once the total is above 0.
     */
    public void setProgress(long progress, int totalSlices) {
        data.positionMs = progress;
        data.sliceCount = totalSlices;
    }

    public long getProgress() {
        return data.positionMs;
    }

    /**
     * The session is complete once the recorded position reaches the maximum duration times the
     * speed; for example, a maximum of 15000 at speed 2 needs a position of 30000.
     */
    public boolean isComplete() {
        return getProgress() >= getMaxDuration() * getSpeed();
    }

    public boolean hasSlices() {
        return data.sliceCount > 0;
    }

    public String getOutputPath() {
        return data.outputPath;
    }

    public void setOutputPath(String outputPath) {
        data.outputPath = outputPath;
    }

    @Override
    public void reset() {
        super.reset();

        data.reset();

        mediaFile = null;
        durationMs = 0;
        frameWidth = 0;
        frameHeight = 0;
        rotation = 0;

        playing = false;
    }

    public static class SerializableData implements Serializable {
        public double speed = 1; // 倍速
        public boolean muted = false; // 是否静音
        /**
         * Facing is stored as the enum's ordinal and defaults to the front camera; reset restores
         * the same default.
         */
        public int facing = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal(); // 摄像头朝向
        public boolean flipped = false; // 是否镜像
        public int sliceCount; // 视频片段数
        public long positionMs; // 进度
        public String outputPath; // 输出路径

        public void copyFrom(SerializableData obj) {
            if (obj != null) {
                speed = obj.speed;
                muted = obj.muted;
                facing = obj.facing;
                flipped = obj.flipped;
                sliceCount = obj.sliceCount;
                positionMs = obj.positionMs;
                outputPath = obj.outputPath;
            }
        }

        public void reset() {
            speed = 1;
            muted = false;
            facing = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal();
            flipped = false;
            sliceCount = 0;
            positionMs = 0;
            outputPath = null;
        }
    }
}
