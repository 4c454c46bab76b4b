/*
 * Stand-in for the Pili player SDK (com.pili.pldroid.player; a vendor jar, not served). No video is decoded
 * here: the player view shows a plain dark area and reports the states the screens wait for (the first
 * frame once a path is started, an open failure for an empty path). A stream plays until it is stopped.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

public class PLVideoTextureView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private boolean playing;
    private boolean rendered;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;

    public PLVideoTextureView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Nothing is decoded here, so no option changes anything. */
    public void setAVOptions(AVOptions options) {
    }

    public void setMediaController(IMediaController controller) {
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.errorListener = listener;
    }

    /** A stream here never ends by itself, and no frame has a size to report. */
    public void setOnCompletionListener(PLOnCompletionListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    public void setLooping(boolean looping) {
    }

    /** No sound is played here. */
    public void setVolume(float left, float right) {
    }

    public void setDisplayOrientation(int degree) {
        setRotation(degree);
    }

    /** A new path is opened on the next start(). */
    public void setVideoPath(String path) {
        this.videoPath = path;
        this.rendered = false;
    }

    /** Opens the path, or resumes; the first frame is reported once per path, after the call returns. */
    public void start() {
        final String path = videoPath;
        playing = !TextUtils.isEmpty(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    if (errorListener != null) {
                        errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                    }
                } else if (playing && !rendered && path.equals(videoPath)) {
                    rendered = true;
                    if (infoListener != null) {
                        infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        rendered = false;
        videoPath = null;
    }
}
