package com.bramevo.android.module.shortvideo.model;

import android.graphics.Bitmap;

import com.bramevo.android.module.shortvideo.utils.StvThreadPoolHelper;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.io.Serializable;

/**
 * Reads single frames of a video on a worker thread, for thumbnails and covers.
 */
public class VideoFrameModel implements Serializable {

    /**
     * Gets a frame: its tag (the time asked for), the frame, and the frame as a bitmap scaled to
     * the size asked for; the file is not used here. Called on the worker thread; frame and bitmap
     * are null when the video has no frame there.
     */
    public interface IStvVideoFrameCallback<T> {
        void onFrame(T tag, PLVideoFrame frame, Bitmap bitmap, String filePath);
    }

    /**
     * Reads the frame at timeMs (the nearest key frame when keyFrame is set) and scales it to
     * width x height keeping its aspect, when scaled is set.
     */
    public void requestVideoFrame(final String videoPath, final long timeMs, final boolean keyFrame,
                                  final boolean scaled, final int width, final int height,
                                  final IStvVideoFrameCallback callback) {
        StvThreadPoolHelper.getInstance().executeOnSecondary(new StvThreadPoolHelper.StvThread(new Runnable() {
            @Override
            public void run() {
                PLMediaFile mediaFile = new PLMediaFile(videoPath);
                PLVideoFrame frame;
                try {
                    frame = mediaFile.getVideoFrameByTime(timeMs, keyFrame);
                } finally {
                    mediaFile.release();
                }
                Bitmap bitmap = frame != null ? frame.toBitmap() : null;
                if (bitmap != null && scaled && width > 0 && height > 0) {
                    float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                if (callback != null) {
                    callback.onFrame(timeMs, frame, bitmap, null);
                }
            }
        }));
    }
}
