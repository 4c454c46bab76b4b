/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming.av.common;

/** Pixel formats of raw frames. */
public class PLFourCC {
    public static final int FOURCC_I420 = 1;
    public static final int FOURCC_NV21 = 2;
    public static final int FOURCC_NV12 = 3;
}
