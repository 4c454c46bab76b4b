package com.zego.zegoimagefilter;

class ZegoImageFilter$4 implements Runnable {
    int enabled;
    ZegoImageFilter filter;

    ZegoImageFilter$4(ZegoImageFilter zegoImageFilter, int i) {
        this.filter = zegoImageFilter;
        this.enabled = i;
    }

    @Override
    public void run() {
        // The int is passed through unchanged as the feature argument, without a range check.
        this.filter.native_enableBeautifying(this.filter.nativeHandle, this.enabled);
    }
}
