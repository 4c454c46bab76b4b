package com.bramevo.android.module.shortvideo.observer;

import com.bramevo.android.module.shortvideo.model.EventType;

/**
 * Hears the events sent with a flag through ObserverMgr.notifyObserver(value, flag).
 */
public interface ReturnObserver {
    void onEventWithFlag(EventType.VALUE value, boolean flag);
}
