package com.zego.zegoimagefilter;

import java.util.concurrent.CountDownLatch;

class ZegoImageFilter$2 implements Runnable {
    CountDownLatch latch;
    ZegoImageFilter filter;

    ZegoImageFilter$2(ZegoImageFilter zegoImageFilter, CountDownLatch countDownLatch) {
        this.filter = zegoImageFilter;
        this.latch = countDownLatch;
    }

    @Override
    public void run() {
        this.filter.native_uninit(this.filter.nativeHandle);
        // Once the handle is zero, onFrameAvailable returns early for any later frame, before the
        // texture is released.
        this.filter.nativeHandle = 0L;
        this.filter.surfaceTexture.setOnFrameAvailableListener(null);
        this.filter.surfaceTexture.release();
        this.filter.surfaceTexture = null;
        this.latch.countDown();
    }
}
