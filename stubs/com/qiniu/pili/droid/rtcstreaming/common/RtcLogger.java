/*
 * Stand-in for the missing parts of the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming; the app
 * holds a partial copy, the rest is a vendor jar that is not served). No conference server can be had: a
 * joined room holds only this host, so the "mixed" output is the host's own frames.
 */
package com.qiniu.pili.droid.rtcstreaming.common;

import android.util.Log;

public class RtcLogger {
    public static final RtcLogger logger = new RtcLogger();

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
