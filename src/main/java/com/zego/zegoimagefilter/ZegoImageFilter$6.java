package com.zego.zegoimagefilter;

class ZegoImageFilter$6 implements Runnable {
    float step;
    ZegoImageFilter filter;

    ZegoImageFilter$6(ZegoImageFilter zegoImageFilter, float f) {
        this.filter = zegoImageFilter;
        this.step = f;
    }

    @Override
    public void run() {
        // step is passed through unchanged, with no range check in Java.
        this.filter.native_setPolishStep(this.filter.nativeHandle, this.step);
    }
}
