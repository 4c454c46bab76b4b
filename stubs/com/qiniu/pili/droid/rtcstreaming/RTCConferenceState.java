/*
 * Stand-in for the missing parts of the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming; the app
 * holds a partial copy, the rest is a vendor jar that is not served). No conference server can be had: a
 * joined room holds only this host, so the "mixed" output is the host's own frames.
 */
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    READY,
    AUDIO_RECORDING_FAIL,
    OPEN_CAMERA_FAIL
}
