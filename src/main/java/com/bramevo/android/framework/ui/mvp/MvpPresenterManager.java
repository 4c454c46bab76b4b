package com.bramevo.android.framework.ui.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each page's presenter by id for as long as the activity that saved it lives, so the
 * page's fragment, created again in that activity, finds its presenter and data.
 */
public class MvpPresenterManager {

    private static MvpPresenterManager instance;

    private final Map<String, MvpPresenter> presenters = new HashMap<>();

    public static synchronized MvpPresenterManager getInstance() {
        if (instance == null) {
            instance = new MvpPresenterManager();
        }
        return instance;
    }

    public synchronized MvpPresenter getPresenter(String id) {
        return presenters.get(id);
    }

    public synchronized void savePresenter(final String id, final MvpPresenter presenter, Lifecycle lifecycle) {
        presenters.put(id, presenter);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    synchronized (MvpPresenterManager.this) {
                        if (presenters.get(id) == presenter) {
                            presenters.remove(id);
                        }
                    }
                }
            }
        });
    }
}
