package com.zego.zegoimagefilter;

class ZegoImageFilter$8 implements Runnable {
    float factor;
    ZegoImageFilter filter;

    ZegoImageFilter$8(ZegoImageFilter zegoImageFilter, float f) {
        this.filter = zegoImageFilter;
        this.factor = f;
    }

    @Override
    public void run() {
        // factor is passed through unchanged, with no range check in Java.
        this.filter.native_setWhitenFactor(this.filter.nativeHandle, this.factor);
    }
}
