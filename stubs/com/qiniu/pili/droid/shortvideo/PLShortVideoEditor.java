/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

/** The edit preview: no frame is drawn; the play position runs with the clock. */
public class PLShortVideoEditor {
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
