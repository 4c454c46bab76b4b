/*
 * Logs the event name, then hands the protobuf message to the shared statistics client; the name
 * itself is only logged, never reported.
 */
package com.zenrinex.xiaogege.log;

import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.google.protobuf.Message;

/**
 * Hands one tracked event to the statistics client.
 */
public class ProtoTrackUtils {
    public static void track(Message message, String eventName) {
        LogUtils.log("track: " + eventName);
        BluedStatistics.getClient().reportMessage(message);
    }
}
