/*
 * Writes the action of each received broadcast to the log under the "Nim" tag and does nothing
 * else; a null intent is skipped.
 */
package com.zenrinex.xiaogege.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramevo.android.framework.utils.LogUtils;

public class NimNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtils.log("Nim", "intent.getAction(): " + intent.getAction());
        }
    }
}
