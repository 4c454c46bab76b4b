/*
 * Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming; a vendor jar, not served). There is no
 * camera capture, encoder or RTMP push here: the manager reports the states the host screen waits for (READY
 * when capture resumes, TORCH_INFO, STREAMING once a publish URL is pushed to) and drops the frames it is given.
 */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean eof);
}
