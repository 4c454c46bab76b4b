package com.bramevo.android.core.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bramevo.android.core.AppHandoverListener;
import com.bramevo.android.core.AppInfo;

/**
 * Observes the process lifecycle (AppInfo.init adds it) and turns its start and stop into the
 * app handover listener's foreground and background calls.
 */
public class AppLifecycleCallbacks implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        AppHandoverListener listener = AppInfo.getAppHandoverListener();
        if (listener != null) {
            listener.onAppForeground(ActivityStack.getInstance().getTopActivity());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        AppHandoverListener listener = AppInfo.getAppHandoverListener();
        if (listener != null) {
            listener.onAppBackground();
        }
    }
}
