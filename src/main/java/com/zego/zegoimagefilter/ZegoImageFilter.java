/*
 * Runs a native image filter on its own HandlerThread, with frames reaching it through a
 * SurfaceTexture bound to a caller-supplied texture id. init must come first: it builds the
 * thread, then the native filter and SurfaceTexture on it, and blocks until they exist. Each
 * setter posts its native call to that thread's queue without waiting, so calls run in post order.
 * Arriving frames are latched into the texture and rendered with their timestamp until uninit
 * frees the native filter and texture and quits the thread.
 */
package com.zego.zegoimagefilter;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;

public class ZegoImageFilter implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Zero means there is no native filter; onFrameAvailable checks this, and uninit resets it.
     */
    long nativeHandle = 0;
    int textureId = 0;

    private HandlerThread handlerThread = null;
    private Handler handler = null;
    SurfaceTexture surfaceTexture = null;
    private Surface outputSurface = null;

    static {
        // Loads the JNI library once per class load, before any native method can be called.
        System.loadLibrary("zegoimagefilter_jni");
    }

    /**
     * Starts the filter's thread, where the native filter and its input texture on textureId are
     * made; returns once they are ready.
     */
    public void init(int textureId) {
        this.textureId = textureId;
        handlerThread = new HandlerThread("ZegoImageFilter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The latch lets init return only after the posted task has run, so nativeHandle and
        // surfaceTexture are set when it returns.
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                nativeHandle = native_init();
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(ZegoImageFilter.this);
                latch.countDown();
            }
        });
        await(latch);
    }

    /**
     * Frees the native filter and the input texture on the filter's thread, then ends the thread.
     */
    public void uninit() {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_uninit(nativeHandle);
                nativeHandle = 0L;
                // The listener is cleared before release so the freed texture stops delivering
                // frame callbacks.
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
                latch.countDown();
            }
        });
        await(latch);
        // Quit follows the wait, so the release task has already run; tasks posted after quitting
        // are not run.
        handlerThread.quit();
    }

    /**
     * On interruption this returns without waiting and restores the thread's interrupt flag.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The field is set at once, but the native call only runs once the filter's thread reaches it.
     */
    public void setOutputSurface(final Surface surface) {
        outputSurface = surface;
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_setOutputSurface(nativeHandle, surface);
            }
        });
    }

    /**
     * Like the other setters, this runs after any earlier posted tasks, and the native return code
     * is dropped.
     */
    public void enableBeautifying(final int feature) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_enableBeautifying(nativeHandle, feature);
            }
        });
    }

    public void setCustomizedFilter(final int filterId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_setCustomizedFilter(nativeHandle, filterId);
            }
        });
    }

    public void setPolishStep(final float step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_setPolishStep(nativeHandle, step);
            }
        });
    }

    public void setPolishFactor(final float factor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_setPolishFactor(nativeHandle, factor);
            }
        });
    }

    public void setWhitenFactor(final float factor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                native_setWhitenFactor(nativeHandle, factor);
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Skips frames that arrive before init's task has run or after uninit.
        if (this.nativeHandle == 0) {
            return;
        }

        // The native GL context is made current on the callback thread first; a non-zero result
        // skips the frame without consuming it.
        if (native_makeCurrent(this.nativeHandle) != 0) {
            return;
        }

        // Latches the newest frame into the texture so its timestamp can go to native_render.
        texture.updateTexImage();
        native_render(this.nativeHandle, texture.getTimestamp());
    }


    private native int native_makeCurrent(long nativeHandle);

    private native int native_render(long nativeHandle, long timestamp);

    native final long native_init();

    native final int native_uninit(long nativeHandle);

    native final int native_setOutputSurface(long nativeHandle, Surface surface);

    native final int native_enableBeautifying(long nativeHandle, int feature);

    native final int native_setCustomizedFilter(long nativeHandle, int filterId);

    native final int native_setPolishStep(long nativeHandle, float step);

    native final int native_setPolishFactor(long nativeHandle, float factor);

    native final int native_setWhitenFactor(long nativeHandle, float factor);

}
