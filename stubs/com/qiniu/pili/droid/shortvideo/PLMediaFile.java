/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

/** A local video file's length, size, rotation, frames. A value the file doesn't give is 0. */
public class PLMediaFile {
    private final String path;
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public PLMediaFile(String path) {
        this.path = path;
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            // not a readable video: every value is 0 and no frame is given
        }
    }

    private int metadata(int key) {
        try {
            return Integer.parseInt(retriever.extractMetadata(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDurationMs() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /** All frames, or with keyFrame only the sync frames (counted by reading the samples). */
    public int getVideoFrameCount(boolean keyFrame) {
        if (!keyFrame && metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT) > 0) {
            return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        }
        MediaExtractor extractor = new MediaExtractor();
        int count = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    break;
                }
            }
            while (extractor.getSampleTime() >= 0) {
                if (!keyFrame || (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    count++;
                }
                extractor.advance();
            }
        } catch (Exception e) {
            return count;
        } finally {
            extractor.release();
        }
        return count;
    }

    /** The frame at (or, with keyFrame, the sync frame nearest) timeMs; null when none can be read. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        Bitmap bitmap;
        try {
            bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            bitmap = null;
        }
        return bitmap == null ? null : new PLVideoFrame(bitmap, getVideoRotation());
    }

    /** Lets go of the file; no value or frame is read after this. */
    public void release() {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            // already let go
        }
    }
}
