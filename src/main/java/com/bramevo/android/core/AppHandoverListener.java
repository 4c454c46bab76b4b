package com.bramevo.android.core;

import android.app.Activity;

/**
 * Told when the whole app goes to the background or comes back, not per activity.
 */
public interface AppHandoverListener {

    void onAppBackground();

    /**
     * @param activity the activity on top when the app came back, or null if none is known
     */
    void onAppForeground(Activity activity);
}
