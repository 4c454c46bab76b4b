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
    private float leftVolume = 1f, rightVolume = 1f;
    private boolean looping;
    private int displayOrientation;
    private AVOptions options;
    private IMediaController mediaController;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    private PLOnCompletionListener completionListener;
    private PLOnVideoSizeChangedListener sizeChangedListener;

    public PLVideoTextureView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setMediaController(IMediaController controller) {
        this.mediaController = controller;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
    }

    public void setDisplayOrientation(int degree) {
        this.displayOrientation = degree;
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
