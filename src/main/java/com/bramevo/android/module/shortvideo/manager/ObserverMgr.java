/*
 * Keeps two registries of listeners, one for plain events and one for events with a boolean flag,
 * shared by the whole module through a single instance. Registration and removal are synchronized;
 * a notify copies the matching list under the lock and calls the observers outside it, in
 * registration order.
 */
package com.bramevo.android.module.shortvideo.manager;

import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.observer.ReturnObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the short-video events between the screens, their views and presenters. Each observer is
 * held once; unregistering one that is not registered does nothing.
 */
public class ObserverMgr {
    private static final ObserverMgr instance = new ObserverMgr();

    private final List<EventObserver> eventObservers = new ArrayList<>();
    private final List<ReturnObserver> returnObservers = new ArrayList<>();

    public static ObserverMgr getInstance() {
        return instance;
    }

    public synchronized void register(EventObserver observer) {
        // Duplicates are found with contains, that is with equals; null is ignored.
        if (observer != null && !eventObservers.contains(observer)) {
            eventObservers.add(observer);
        }
    }

    public synchronized void unregister(EventObserver observer) {
        eventObservers.remove(observer);
    }

    public synchronized void register(ReturnObserver observer) {
        if (observer != null && !returnObservers.contains(observer)) {
            returnObservers.add(observer);
        }
    }

    public synchronized void unregister(ReturnObserver observer) {
        returnObservers.remove(observer);
    }

    /**
     * Tells every EventObserver; an observer may unregister while it is told.
     */
    public void notifyObserver(EventType.VALUE value) {
        List<EventObserver> observers;
        synchronized (this) {
            // The snapshot lets an observer register or unregister from inside onEvent without
            // disturbing the loop; one added during the loop is not told until the next event, and
            // one removed is still told this time.
            observers = new ArrayList<>(eventObservers);
        }
        for (EventObserver observer : observers) {
            observer.onEvent(value);
        }
    }

    public void notifyObserver(EventType.VALUE value, boolean flag) {
        List<ReturnObserver> observers;
        synchronized (this) {
            // Same snapshot rule for the flagged events.
            observers = new ArrayList<>(returnObservers);
        }
        for (ReturnObserver observer : observers) {
            observer.onEventWithFlag(value, flag);
        }
    }
}
