/*
 * Holds the working state of one video being edited. Persistent settings live in a
 * SerializableData object, while PLMediaFile handles and the duration, size and frame count read
 * from them sit alongside it. initFromModel copies the shared CommonModel and the saved settings,
 * then opens the video at the model's path, which sets width, height and the scaled flag.
 * loadSourceFile reads the same facts from the source file, calculateTargetSize fills in the
 * transcode width, height and bitrate, and loadFrameCount counts frames through a thread pool.
 * reset releases both media files and returns the fields to their starting values.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.module.shortvideo.contract.IGetFrameCountCallback;
import com.bramevo.android.module.shortvideo.utils.StvThreadPoolHelper;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;

import java.io.File;
import java.io.Serializable;

/**
 * 编辑缓存数据
 */
@NotProguard
public class EditDataModel extends CommonModel {
    /**
     * The serializable part of the state; the getters and setters that delegate to it read or
     * write this object, so it carries what is saved and restored.
     */
    private SerializableData data;

    private PLMediaFile sourceFile; // 源视频文件
    private long sourceDurationMs; // 源视频时长
    private long sourceFileSizeKb; // 源视频大小
    private int sourceRotation; // 源视频的旋转角度
    private int sourceWidth; // 源视频宽度
    private int sourceHeight; // 源视频高度

    private PLMediaFile mediaFile; // 视频文件
    private long durationMs; // 视频时长
    private int frameCount; // 帧数
    private int rotation; // 旋转角度
    private int width; // 宽度
    private int height; // 高度

    private String extraInfo; // 额外附加数据

    public EditDataModel() {
        data = new SerializableData();
    }

    public void initFromModel(CommonModel model, SerializableData data) {
        // The shared model is copied first, and the data object is recreated if it is missing; a
        // null data argument leaves the current settings as they are, because copyFrom ignores
        // null.
        super.copyFrom(model, true);
        if (this.data == null) {
            this.data = new SerializableData();
        }
        this.data.copyFrom(data);

        // This runs after copyFrom, so it overrides any trim point copied from the saved data.
        setTrimPoint(4);
        // Opening the video last sets width, height and scaled from the actual file, overriding
        // any scaled value just copied from the saved data.
        loadMediaFile(model.getVideoPath());
    }

    public SerializableData getSerializableData() {
        return data;
    }

    public PLMediaFile getMediaFile() {
        return mediaFile;
    }

    public void loadMediaFile(String mediaFilePath) {
        this.mediaFile = new PLMediaFile(mediaFilePath);
        this.durationMs = mediaFile.getDurationMs();
        this.rotation = mediaFile.getVideoRotation();
        // At 90 or 270 degrees the frame is stored sideways, so width and height are swapped to
        // give the displayed size; for example, a 1920x1080 frame with rotation 90 becomes width
        // 1080 and height 1920.
        if (rotation == 90 || rotation == 270) {
            width = mediaFile.getVideoHeight();
            height = mediaFile.getVideoWidth();
        } else {
            width = mediaFile.getVideoWidth();
            height = mediaFile.getVideoHeight();
        }

        // The video is marked as scaled when either displayed side goes past 544x960; 1080x1920 is
        // scaled, and 540x960 is not.
        if (width > 544 || height > 960) {
            setScaled(true);
        } else {
            setScaled(false);
        }
    }

    public String getSavePath() {
        return data.savePath;
    }

    public void setSavePath(String savePath) {
        data.savePath = savePath;
    }

    public void loadFrameCount(final boolean exact, final IGetFrameCountCallback listener) {
        // The count runs through StvThreadPoolHelper's secondary executor, and the listener is
        // called from that same task, even when no media file is loaded and frameCount keeps its
        // earlier value.
        StvThreadPoolHelper.getInstance().executeOnSecondary(new StvThreadPoolHelper.StvThread(new Runnable() {
            @Override
            public void run() {
                if (getMediaFile() != null) {
                    frameCount = getMediaFile().getVideoFrameCount(exact);
                }

                if (listener != null) {
                    listener.onGetFrameCount();
                }
            }
        }));
    }

    public String getSourcePath() {
        return data.sourcePath;
    }

    /**
     * 源文件信息，包括时长，大小，宽高
     */
    public void loadSourceFile(String sourcePath) {
        data.sourcePath = sourcePath;
        // Any earlier source handle is released before it is replaced.
        if (sourceFile != null) {
            sourceFile.release();
        }
        sourceFile = new PLMediaFile(sourcePath);
        sourceDurationMs = sourceFile.getDurationMs();
        File file = new File(sourcePath);
        // The size is read only for an existing regular file and is rounded to the nearest
        // kilobyte, so 1536 bytes gives 2; otherwise the earlier size is kept.
        if (file.exists() && file.isFile()) {
            sourceFileSizeKb = Math.round(file.length() * 1.0 / 1024);
        }
        sourceRotation = sourceFile.getVideoRotation();
        if (sourceRotation == 90 || sourceRotation == 270) {
            sourceWidth = sourceFile.getVideoHeight();
            sourceHeight = sourceFile.getVideoWidth();
        } else {
            sourceWidth = sourceFile.getVideoWidth();
            sourceHeight = sourceFile.getVideoHeight();
        }
    }

    public boolean isScaled() {
        return data.scaled;
    }

    private void setScaled(boolean scaled) {
        data.scaled = scaled;
    }

    public int getTargetWidth() {
        return data.targetWidth;
    }

    private void setTargetWidth(int targetWidth) {
        data.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return data.targetHeight;
    }

    private void setTargetHeight(int targetHeight) {
        data.targetHeight = targetHeight;
    }

    public int getTargetBitrate() {
        return data.targetBitrate;
    }

    private void setTargetBitrate(int targetBitrate) {
        data.targetBitrate = targetBitrate;
    }

    /**
     * 根据源视频的宽高，码率，计算出转码目标宽高和码率
     */
    public void calculateTargetSize(int sourceBitrate, int sourceWidth, int sourceHeight) {
        // A square source gets 544x544. Otherwise the side whose limit the source exceeds more is
        // fitted to it (960 for the long side, 544 for the short side), and the other side follows
        // the aspect ratio, rounded up to a multiple of 8. For example, 1920x1080 has a ratio of
        // about 1.78, and 1920/960 = 2 beats 1080/544 ≈ 1.99, so the width is 960 and the height
        // is 960/1.78 = 540, rounded up to 544.
        float originAspectRatio = sourceWidth * 1f / sourceHeight;
        if ((originAspectRatio * 1.0) == 1.0) {
            setTargetWidth(544);
            setTargetHeight(544);
        } else if (originAspectRatio > 1.0) {
            if (sourceWidth * 1f / 960 > sourceHeight * 1f / 544) {
                setTargetWidth(960);
                setTargetHeight((int) (Math.ceil(960f / originAspectRatio / 8.0) * 8.0));
            } else {
                setTargetHeight(544);
                setTargetWidth((int) (Math.ceil(originAspectRatio * 544f / 8.0) * 8.0));
            }
        } else {
            if (sourceWidth * 1f / 544 > sourceHeight * 1f / 960) {
                setTargetWidth(544);
                setTargetHeight((int) (Math.ceil(544f / originAspectRatio / 8.0) * 8.0));
            } else {
                setTargetHeight(960);
                setTargetWidth((int) (Math.ceil(originAspectRatio * 960f / 8.0) * 8.0));
            }
        }

        // The bitrate shrinks only by the width reduction and is capped at 2,800,000. For example,
        // a source 1920 wide at 8,000,000 with a target width of 960 gives 4,000,000, which is
        // then capped. A source no wider than the target keeps its bitrate, up to the cap.
        float scale = 1f;
        if (sourceWidth > getTargetWidth()) {
            scale = getTargetWidth() * 1f / sourceWidth;
        }
        int targetBitrate = (int) (sourceBitrate * scale);
        if (targetBitrate >= 2800000) {
            setTargetBitrate(2800000);
        } else {
            setTargetBitrate(targetBitrate);
        }
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public long getSourceDurationMs() {
        return sourceDurationMs;
    }

    public long getSourceFileSizeKb() {
        return sourceFileSizeKb;
    }

    public boolean isMuted() {
        return data.muted;
    }

    public void setMuted(boolean muted) {
        data.muted = muted;
    }

    public int getBeautyValue() {
        return data.beautyValue;
    }

    public void setBeautyValue(int beautyValue) {
        data.beautyValue = beautyValue;
    }

    public long getTrimPoint() {
        return data.trimPoint;
    }

    /**
     * -1 is the "no trim point" value that SerializableData starts with and returns to on reset.
     */
    public boolean hasTrimPoint() {
        return getTrimPoint() != -1;
    }

    public void setTrimPoint(long trimPoint) {
        data.trimPoint = trimPoint;
    }

    public int getVolume() {
        return data.volume;
    }

    public void setVolume(int volume) {
        this.data.volume = volume;
    }

    public void setSpeed(int speed) {
        data.speed = speed;
    }

    public int getCropX() {
        return data.cropX;
    }

    public void setCropX(int cropX) {
        data.cropX = cropX;
    }

    public int getCropY() {
        return data.cropY;
    }

    public void setCropY(int cropY) {
        data.cropY = cropY;
    }

    public void setCropWidth(int cropWidth) {
        data.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        data.cropHeight = cropHeight;
    }

    public int getCropHeight() {
        return data.cropHeight;
    }

    public void loadVideoFrame(long time, int width, int height, VideoFrameModel.IStvVideoFrameCallback callback) {
        super.requestVideoFrame(getVideoPath(), time, false, true, width, height, callback);
    }

    public int getFrameCount() {
        return frameCount;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void reset() {
        // The shared part is reset first, then the saved settings; then both media files are
        // released and their references dropped, so later getters see no file.
        super.reset();

        data.reset();

        if (mediaFile != null) {
            mediaFile.release();
            mediaFile = null;
        }
        durationMs = 0;
        width = 0;
        height = 0;
        rotation = 0;

        if (sourceFile != null) {
            sourceFile.release();
            sourceFile = null;
        }
        sourceFileSizeKb = 0;
        sourceDurationMs = 0;
        sourceWidth = 0;
        sourceHeight = 0;
        sourceRotation = 0;

        extraInfo = null;

        frameCount = 0;
    }

    /**
     * The saved part of the edit state; each field starts at the value reset() restores, so a new
     * object and a reset one hold the same values.
     */
    public static class SerializableData implements Serializable {
        public String sourcePath; // 源视频文件路径
        public int speed; // 倍速
        public int beautyValue = 100; // 美颜等级
        public int volume = 100; // 音量
        public long trimPoint = -1; // 裁剪点
        public boolean muted = false; // 是否静音
        public boolean scaled = true; // 是否缩放

        public int targetWidth; // 转码宽
        public int targetHeight; // 转码高
        public int targetBitrate; // 转码比特率

        public String savePath; // 保存路径
        public String extraInfo; // 额外信息

        public int cropX, cropY, cropWidth, cropHeight;

        /**
         * Copies every field from obj; a null obj leaves this object unchanged.
         */
        public void copyFrom(SerializableData obj) {
            if (obj != null) {
                beautyValue = obj.beautyValue;
                volume = obj.volume;
                trimPoint = obj.trimPoint;
                speed = obj.speed;
                cropX = obj.cropX;
                cropY = obj.cropY;
                cropWidth = obj.cropWidth;
                cropHeight = obj.cropHeight;
                muted = obj.muted;
                savePath = obj.savePath;
                extraInfo = obj.extraInfo;
                sourcePath = obj.sourcePath;
                targetWidth = obj.targetWidth;
                targetHeight = obj.targetHeight;
                targetBitrate = obj.targetBitrate;
                scaled = obj.scaled;
            }
        }

        /**
         * Beauty and volume go back to 100, trim point to -1 and scaled to true; speed, crop,
         * target, muted and path fields go to zero, false or null.
         */
        public void reset() {
            speed = 0;
            beautyValue = 100;
            volume = 100;
            trimPoint = -1;
            cropX = 0;
            cropY = 0;
            cropWidth = 0;
            cropHeight = 0;
            targetWidth = 0;
            targetHeight = 0;
            targetBitrate = 0;
            muted = false;
            sourcePath = null;
            savePath = null;
            extraInfo = null;
            scaled = true;
        }
    }
}
