package com.bramevo.android.foundation.media.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the players and live pages that follow the system's network state while they are shown.
 */
public class LiveSysNetworkObserver {
    private static final LiveSysNetworkObserver instance = new LiveSysNetworkObserver();
    private final List<ILiveSysNetworkObserver> observers = new CopyOnWriteArrayList<>();

    public static LiveSysNetworkObserver getInstance() {
        return instance;
    }

    public void register(ILiveSysNetworkObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(ILiveSysNetworkObserver observer) {
        observers.remove(observer);
    }

    public interface ILiveSysNetworkObserver {
    }
}
