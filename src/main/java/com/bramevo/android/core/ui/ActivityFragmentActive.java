/*
 * Reports whether the activity or fragment it was built with is still active, holding it only
 * through a weak reference so the host can be garbage collected. Each public constructor sets
 * exactly one of the two references. isActive checks the fragment first, then the activity. It
 * answers false for EMPTY, and after clearHost.
 */
package com.bramevo.android.core.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.utils.UiUtils;

import java.lang.ref.WeakReference;

public class ActivityFragmentActive implements IRequestHost {
    private ActivityFragmentActive() {
    }

    /**
     * Neither reference is set on this instance, so isActive always returns false for it.
     */
    public static ActivityFragmentActive EMPTY = new ActivityFragmentActive();

    public ActivityFragmentActive(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public ActivityFragmentActive(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    private WeakReference<Fragment> fragmentRef;

    private WeakReference<Activity> activityRef;

    @Override
    public boolean isActive() {
        // Because a constructor sets only one reference, at most one branch can apply; a collected
        // host gives get() null, which is passed to UiUtils as is.
        if (fragmentRef != null) {
            return UiUtils.isFragmentActive(fragmentRef.get());
        } else if (activityRef != null) {
            return UiUtils.isActivityActive(activityRef.get());
        }
        return false;
    }

    /**
     * Clears and drops whichever reference is set, so later isActive calls fall through to false.
     */
    public void clearHost() {
        if (fragmentRef != null) {
            fragmentRef.clear();
            fragmentRef = null;
        } else if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
