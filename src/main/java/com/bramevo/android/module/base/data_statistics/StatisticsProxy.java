package com.bramevo.android.module.base.data_statistics;

import com.bramevo.android.framework.utils.LogUtils;

/**
 * Events of the short-video module. The app's statistics have no channel for free-form events, so
 * they go to the log.
 */
public class StatisticsProxy {

    private static final StatisticsProxy instance = new StatisticsProxy();

    public static StatisticsProxy getInstance() {
        return instance;
    }

    public void logEvent(String event, Object value) {
        LogUtils.logWithTag("StatisticsProxy", event + "=" + value);
    }
}
