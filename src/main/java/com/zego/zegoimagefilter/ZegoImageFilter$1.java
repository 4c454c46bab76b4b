package com.zego.zegoimagefilter;

import android.graphics.SurfaceTexture;

import java.util.concurrent.CountDownLatch;

class ZegoImageFilter$1 implements Runnable {
    CountDownLatch latch;
    ZegoImageFilter filter;

    ZegoImageFilter$1(ZegoImageFilter zegoImageFilter, CountDownLatch countDownLatch) {
        this.filter = zegoImageFilter;
        this.latch = countDownLatch;
    }

    @Override
    public void run() {
        // The latch is counted down only after the handle, texture and listener are all set, so a
        // thread waiting on it sees all three.
        this.filter.nativeHandle = this.filter.native_init();
        this.filter.surfaceTexture = new SurfaceTexture(this.filter.textureId);
        this.filter.surfaceTexture.setOnFrameAvailableListener(this.filter);
        this.latch.countDown();
    }
}
