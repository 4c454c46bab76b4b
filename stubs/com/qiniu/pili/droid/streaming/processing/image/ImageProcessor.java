/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming.processing.image;

import com.qiniu.pili.droid.streaming.WatermarkSetting;

import java.nio.ByteBuffer;

/** Scales, rotates and converts camera frames; this stand-in converts nothing (-1: use the input). */
public class ImageProcessor {
    public void initYUVProcessor(WatermarkSetting watermark, boolean flag, int srcWidth, int srcHeight, int cropX, int cropY,
                                 int cropWidth, int cropHeight, int dstWidth, int dstHeight, int rotation, int srcFormat,
                                 int dstFormat, boolean mirror) {
    }

    public void setYuvFilterMode(int mode) {
    }

    public int convertYUV(ByteBuffer input, int size, ByteBuffer output, boolean mirror) {
        return -1;
    }

    public void release() {
    }
}
