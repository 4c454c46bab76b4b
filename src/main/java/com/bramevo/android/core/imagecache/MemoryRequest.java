package com.bramevo.android.core.imagecache;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.bramevo.android.core.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks pages that hold many images to let go of them when memory runs low: on the system's
 * low-memory calls, or when the app calls clear.
 */
public class MemoryRequest {

    /**
     * A page that can drop its images when asked.
     */
    public interface MemoryListener {
        void onMemoryRequest();
    }

    private static MemoryRequest instance;
    private final List<MemoryListener> listeners = new ArrayList<>();

    public static synchronized MemoryRequest getInstance() {
        if (instance == null) {
            instance = new MemoryRequest();
            if (AppInfo.getAppContext() != null) {
                AppInfo.getAppContext().registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int level) {
                        if (level >= TRIM_MEMORY_RUNNING_LOW) {
                            instance.clear();
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }

                    @Override
                    public void onLowMemory() {
                        instance.clear();
                    }
                });
            }
        }
        return instance;
    }

    public synchronized void addMemoryListener(MemoryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMemoryListener(MemoryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empties the image memory cache and tells every listener to drop its images.
     */
    public void clear() {
        RecyclingImageLoader.release();
        List<MemoryListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (MemoryListener listener : copy) {
            listener.onMemoryRequest();
        }
    }
}
