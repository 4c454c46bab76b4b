package com.zego.zegoimagefilter;

import android.view.Surface;

class ZegoImageFilter$3 implements Runnable {
    Surface surface;
    ZegoImageFilter filter;

    ZegoImageFilter$3(ZegoImageFilter zegoImageFilter, Surface surface) {
        this.filter = zegoImageFilter;
        this.surface = surface;
    }

    @Override
    public void run() {
        // The handle is read when this runs, not when the task was created.
        this.filter.native_setOutputSurface(this.filter.nativeHandle, this.surface);
    }
}
