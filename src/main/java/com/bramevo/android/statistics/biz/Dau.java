package com.bramevo.android.statistics.biz;

import com.bramevo.android.statistics.BluedStatistics;

/**
 * Daily active use: the common fields are reported once a day, after login and when the app comes
 * to the foreground on a new day.
 */
public final class Dau {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private long reportedDay = -1;

    private Dau() {
    }

    public static Dau getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void onForeground() {
        report();
    }

    public void onBackground() {
    }

    public synchronized void report() {
        long day = System.currentTimeMillis() / DAY_MS;
        if (day == reportedDay) {
            return;
        }
        reportedDay = day;
        BluedStatistics.getClient().reportMessage(BluedStatistics.getCommon().build());
    }

    /**
     * After a logout the next user is reported again on the same day.
     */
    public synchronized void reset() {
        reportedDay = -1;
    }

    static class InstanceHolder {
        private static final Dau instance = new Dau();

        private InstanceHolder() {
        }
    }
}
