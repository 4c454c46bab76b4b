package com.bramevo.android.statistics.grpc;

public class Utils {
    /**
     * Proto string fields take no null, so a null value is sent as "".
     */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }
}
