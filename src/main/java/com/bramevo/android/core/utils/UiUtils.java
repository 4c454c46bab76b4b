/*
 * Null-safe checks for whether a page's views may still be touched.
 */
package com.bramevo.android.core.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Whether a page can still take UI work.
 */
public class UiUtils {

    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isFragmentActive(Fragment fragment) {
        // A fragment passes only while added, not detached or removing, and while its host
        // activity passes isActivityActive; a null activity fails there.
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                && isActivityActive(fragment.getActivity());
    }
}
