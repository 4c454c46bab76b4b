/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_WITH_HW_AUDIO_CODEC,
    HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC,
    HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC
}
