/*
 * Keeps animation views by int key under weak references, so they can still be collected.
 */
package com.bramevo.android.similarity.live.animation;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LiveAnimationViewFactory {
    private Map<Integer, WeakReference<BaseLiveAnimationView>> viewCache = new ArrayMap<>();
}
