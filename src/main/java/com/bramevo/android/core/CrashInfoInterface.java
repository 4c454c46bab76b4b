package com.bramevo.android.core;

/**
 * Supplies what AppInfo writes when the app crashes: the file name under the app's files dir and
 * the text written before the stack trace.
 */
public interface CrashInfoInterface {

    String getCrashFileName();

    String getCrashInfo();

    void onCrash(Throwable e);
}
