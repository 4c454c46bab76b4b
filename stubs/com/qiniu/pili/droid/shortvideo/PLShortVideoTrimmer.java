/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/** Cuts [begin, end] out of a video into the destination file, on a worker thread. */
public class PLShortVideoTrimmer {
    /** The source can't be read or has no track. */
    public static final int ERROR_CODE_INVALID_ARG = 16;
    public static final int ERROR_CODE_IO = 17;

    /**
     * Only ACCURATE exists in this stub; the SDK also offers FAST.
     */
    public enum TRIM_MODE {
        ACCURATE
    }

    private final String srcPath;
    private final String destPath;
    private volatile boolean canceled;

    public PLShortVideoTrimmer(Context context, String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /**
     * The mode is ignored here: samples are copied from the sync frame at or before beginMs, so
     * the output can hold frames from before beginMs, all stamped 0. The SDK's ACCURATE mode cuts
     * at the exact time.
     */
    public void trim(final long beginMs, final long endMs, TRIM_MODE mode, final PLVideoSaveListener listener) {
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                trimNow(beginMs, endMs, listener);
            }
        }, "PLShortVideoTrimmer").start();
    }

    public void destroy() {
        canceled = true;
    }

    private void trimNow(long beginMs, long endMs, PLVideoSaveListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            int tracks = extractor.getTrackCount();
            if (tracks == 0) {
                listener.onSaveVideoFailed(ERROR_CODE_INVALID_ARG);
                return;
            }
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTrack = new int[tracks];
            for (int i = 0; i < tracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (rotation != null) {
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }
            muxer.start();
            extractor.seekTo(beginMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long span = Math.max(1, (endMs - beginMs) * 1000);
            while (true) {
                if (canceled) {
                    listener.onSaveVideoCanceled();
                    return;
                }
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (info.size < 0 || time > endMs * 1000) {
                    break;
                }
                info.offset = 0;
                info.presentationTimeUs = Math.max(0, time - beginMs * 1000);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTrack[extractor.getSampleTrackIndex()], buffer, info);
                listener.onProgressUpdate(Math.min(1f, info.presentationTimeUs / (float) span));
                extractor.advance();
            }
            muxer.stop();
            listener.onSaveVideoSuccess(destPath);
        } catch (Exception e) {
            listener.onSaveVideoFailed(ERROR_CODE_IO);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
