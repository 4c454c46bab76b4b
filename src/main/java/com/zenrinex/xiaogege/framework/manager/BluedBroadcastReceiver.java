/*
 * Registers itself with the given context for one action as soon as it is built, then passes each
 * broadcast it receives to its listeners along with that action.
 */
package com.zenrinex.xiaogege.framework.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives one action, registered with the context when it is made, and hands each broadcast to
 * every listener added.
 */
public class BluedBroadcastReceiver extends BroadcastReceiver {

    private final String action;
    /**
     * This is a copy-on-write list, so a listener added during onReceive does not disturb the
     * loop, which walks the list as it was.
     */
    private final List<BroadcastReceiverListener> listeners = new CopyOnWriteArrayList<>();

    public BluedBroadcastReceiver(Context context, String action) {
        this.action = action;
        context.registerReceiver(this, new IntentFilter(action));
    }

    public void addListener(BroadcastReceiverListener listener) {
        // Null listeners and listeners already in the list are ignored, so each listener is called
        // at most once per broadcast.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (BroadcastReceiverListener listener : listeners) {
            listener.onReceive(action, intent);
        }
    }
}
