/*
 * Forwards lifecycle events from a LifecycleOwner to an AppLifecycleCallbacks receiver: ON_START
 * runs onAppStart, ON_STOP runs onAppStop, and every other event is ignored.
 */
package com.bramevo.android.core.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleCallbacks_LifecycleAdapter implements GeneratedAdapter {
    final AppLifecycleCallbacks mReceiver;

    AppLifecycleCallbacks_LifecycleAdapter(AppLifecycleCallbacks provider) {
        mReceiver = provider;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made with onAny set do nothing here; only the event-specific call dispatches.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the method always runs; otherwise the logger may refuse a repeat call
            // of the same method.
            if (!hasLogger || logger.approveCall("onAppStart", 1)) {
                mReceiver.onAppStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppStop", 1)) {
                mReceiver.onAppStop();
            }
            return;
        }
    }
}
