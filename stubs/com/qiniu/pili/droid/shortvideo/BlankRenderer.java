/*
 * Stand-in for the Pili short-video SDK (com.qiniu.pili.droid.shortvideo; a vendor jar, not served). Media
 * files are read and trimmed with the platform (MediaMetadataRetriever, MediaExtractor, MediaMuxer); the
 * editor preview draws nothing and only keeps its play position. The recorder is a plain stand-in for
 * the camera and microphone: its sections are timed by the clock and hold no frames.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** What the stand-in shows in a preview: black, since no frame is decoded or captured. */
class BlankRenderer implements GLSurfaceView.Renderer {

    static void attach(GLSurfaceView view) {
        if (view != null) {
            view.setEGLContextClientVersion(2);
            view.setRenderer(new BlankRenderer());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
