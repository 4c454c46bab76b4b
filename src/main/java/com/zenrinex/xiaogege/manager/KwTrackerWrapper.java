package com.zenrinex.xiaogege.manager;

import android.content.Context;
import android.opengl.GLES20;

import com.bramevo.android.module.shortvideo.utils.KiwiTrackWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The live host's Kiwi wrapper (LiveHostPlayerFragment): the short-video KiwiTrackWrapper, plus the
 * filter strength that the beauty panel's seek bar sets and the read-back of the drawn frame that
 * is copied over the camera data the streamer publishes.
 */
public class KwTrackerWrapper extends KiwiTrackWrapper {

    private int frameBufferId;
    private ByteBuffer rgba;

    public KwTrackerWrapper(Context context, int cameraIndex) {
        super(context, cameraIndex);
    }

    /**
     * The strength (0..100) of the filter named by code, the one the panel has chosen.
     */
    public void setParam(String code, int value) {
        createViewEventListener(null).onFaceBeautyLevel(value / 100f);
    }

    /**
     * Reads texture (GL thread) into out as an NV21 frame of width x height (Y plane, then V/U
     * pairs), the layout of the camera's preview data.
     */
    public void readFrame(Context context, int texture, int width, int height, byte[] out) {
        if (frameBufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBufferId = ids[0];
        }
        if (rgba == null || rgba.capacity() < width * height * 4) {
            rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        rgba.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // GL rows run bottom-up; the frame's rows run top-down.
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = rgba.get(p) & 0xff, g = rgba.get(p + 1) & 0xff, b = rgba.get(p + 2) & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && uv + 1 < out.length) {
                    out[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
