/*
 * Process-wide singleton that tracks fragment tags in insertion order; tags are added and removed
 * by value.
 */
package com.bramevo.android.module.shortvideo.manager;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Fragment管理
 */
public class StvFragmentManager {
    private List<String> fragmentTags;
    private static StvFragmentManager instance;

    private StvFragmentManager() {
        fragmentTags = new LinkedList<>();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static StvFragmentManager getInstance() {
        if (instance == null) {
            synchronized (StvFragmentManager.class) {
                if (instance == null) {
                    instance = new StvFragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null, empty or already listed tags are ignored, so each tag appears at most once.
     */
    public void addFragmentTag(String tag) {
        if (!TextUtils.isEmpty(tag) && !fragmentTags.contains(tag)) {
            fragmentTags.add(tag);
        }
    }

    public void removeFragmentTag(String tag) {
        if (!TextUtils.isEmpty(tag) && fragmentTags.contains(tag)) {
            fragmentTags.remove(tag);
        }
    }
}
