package com.zego.zegoimagefilter;

class ZegoImageFilter$7 implements Runnable {
    float factor;
    ZegoImageFilter filter;

    ZegoImageFilter$7(ZegoImageFilter zegoImageFilter, float f) {
        this.filter = zegoImageFilter;
        this.factor = f;
    }

    @Override
    public void run() {
        // factor is passed through unchanged; the handle is read only when this runs.
        this.filter.native_setPolishFactor(this.filter.nativeHandle, this.factor);
    }
}
