package com.bramevo.android.module.shortvideo.observer;

import com.bramevo.android.module.shortvideo.model.EventType;

/**
 * Hears the events sent through ObserverMgr.notifyObserver(value).
 */
public interface EventObserver {
    void onEvent(EventType.VALUE value);
}
