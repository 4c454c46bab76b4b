package com.zego.zegoimagefilter;

class ZegoImageFilter$5 implements Runnable {
    int filterId;
    ZegoImageFilter filter;

    ZegoImageFilter$5(ZegoImageFilter zegoImageFilter, int i) {
        this.filter = zegoImageFilter;
        this.filterId = i;
    }

    @Override
    public void run() {
        // filterId is passed through unchanged; the handle is read only when this runs.
        this.filter.native_setCustomizedFilter(this.filter.nativeHandle, this.filterId);
    }
}
