/*
 * Process-wide singleton that keeps a list of live-playback listeners and passes each playback
 * event to all of them. Callers register with addObserver, and each notify method walks the list
 * in registration order, skips null entries and calls the matching callback on the caller's
 * thread. Every method synchronizes on the single instance, so registration changes and
 * notifications from different threads never interleave.
 */
package com.zenrinex.xiaogege.observer;

import com.zenrinex.xiaogege.model.LiveAnchorModel;

import java.util.ArrayList;

public class LivePlayingEventObserver {

    /**
     * Duplicates are allowed, so an observer added twice is called twice per event; removeObserver
     * drops only the first equal entry.
     */
    private ArrayList<ILivePlayingEventObserver> observers = new ArrayList<ILivePlayingEventObserver>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static LivePlayingEventObserver instance = new LivePlayingEventObserver();

    private LivePlayingEventObserver() {}

    public static LivePlayingEventObserver getInstance() {
        return instance;
    }

    public synchronized void notifyAnchorChanged(LiveAnchorModel anchor) {
        for (ILivePlayingEventObserver o : observers) {
            if (null != o) {
                o.onAnchorChanged(anchor);
            }
        }
    }

    public synchronized void notifyPositionChanged(int pos) {
        for (ILivePlayingEventObserver o : observers) {
            if (null != o) {
                o.onPositionChanged(pos);
            }
        }
    }

    public synchronized void notifyPlayStarted() {
        for (ILivePlayingEventObserver o : observers) {
            if (null != o) {
                o.onPlayStarted();
            }
        }
    }

    public synchronized void notifyPlayStopped() {
        for (ILivePlayingEventObserver o : observers) {
            if (null != o) {
                o.onPlayStopped();
            }
        }
    }

    public synchronized void notifyBufferingChanged(boolean isBuffering) {
        for (ILivePlayingEventObserver o : observers) {
            if (null != o) {
                o.onBufferingChanged(isBuffering);
            }
        }
    }

    public synchronized void addObserver(ILivePlayingEventObserver observer) {
        if (null != observer) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(ILivePlayingEventObserver observer) {
        if (null != observer) {
            observers.remove(observer);
        }
    }


    public interface ILivePlayingEventObserver {
        void onAnchorChanged(LiveAnchorModel anchor);
        void onPositionChanged(int pos);
        void onPlayStarted();
        void onPlayStopped();
        void onBufferingChanged(boolean isBuffering);

    }
}
