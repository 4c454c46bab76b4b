package com.zego.zegoimagefilter;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

public class ZegoImageFilter implements SurfaceTexture.OnFrameAvailableListener {
    long nativeHandle = 0;
    int textureId = 0;

    private HandlerThread handlerThread = null;
    private Handler handler = null;
    SurfaceTexture surfaceTexture = null;
    private Surface outputSurface = null;

    static {
        System.loadLibrary("zegoimagefilter_jni");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // A zero handle means init has not run or uninit already has, so the frame is dropped.
        if (this.nativeHandle == 0) {
            return;
        }

        // A nonzero result skips the frame; updateTexImage needs the GL context current on this
        // thread.
        if (native_makeCurrent(this.nativeHandle) != 0) {
            return;
        }

        texture.updateTexImage();
        // getTimestamp refers to the image latched by updateTexImage, so it must follow that call.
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
