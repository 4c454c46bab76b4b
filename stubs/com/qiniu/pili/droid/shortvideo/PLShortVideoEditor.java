/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position; its save writes the source as it is.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The edit preview: no frame is drawn; the play position runs with the clock. */
public class PLShortVideoEditor {
    private final PLVideoEditSetting setting;
    private final long durationMs;
    private boolean loop;
    private boolean playing;
    private long positionMs;
    private long resumedAt;

    public PLShortVideoEditor(GLSurfaceView surfaceView, PLVideoEditSetting setting) {
        long duration;
        try {
            duration = new PLMediaFile(setting.sourceFilepath).getDurationMs();
        } catch (RuntimeException e) {
            duration = 0;
        }
        this.durationMs = duration;
        this.setting = setting;
        BlankRenderer.attach(surfaceView);
    }

    /** Writes the edited video to the setting's destination, on a worker thread. */
    public void save(final PLVideoSaveListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (setting.sourceFilepath.equals(setting.destFilepath)) {
                    listener.onSaveVideoSuccess(setting.destFilepath);
                    return;
                }
                long length = new java.io.File(setting.sourceFilepath).length();
                try (InputStream in = new FileInputStream(setting.sourceFilepath);
                     OutputStream out = new FileOutputStream(setting.destFilepath)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        listener.onProgressUpdate(length > 0 ? done * 1f / length : 1f);
                    }
                } catch (IOException e) {
                    listener.onSaveVideoFailed(PLShortVideoTrimmer.ERROR_CODE_IO);
                    return;
                }
                listener.onSaveVideoSuccess(setting.destFilepath);
            }
        }, "PLShortVideoEditor").start();
    }

    public void setDisplayMode(PLDisplayMode mode) {
    }

    public void setAudioMixLooping(boolean looping) {
    }

    public void setPlaybackLoop(boolean loop) {
        this.loop = loop;
    }

    public void startPlayback(PLVideoFilterListener listener, boolean isExternalTexture) {
        positionMs = 0;
        resumePlayback();
    }

    public void resumePlayback() {
        if (!playing) {
            playing = true;
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pausePlayback() {
        positionMs = getCurrentPosition();
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        positionMs = 0;
    }

    public void seekTo(int timeMs) {
        positionMs = timeMs;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public int getCurrentPosition() {
        long position = positionMs + (playing ? SystemClock.elapsedRealtime() - resumedAt : 0);
        if (durationMs > 0 && position >= durationMs) {
            position = loop ? position % durationMs : durationMs;
        }
        return (int) position;
    }
}
