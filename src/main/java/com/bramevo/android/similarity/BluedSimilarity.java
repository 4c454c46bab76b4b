/*
 * Holds one shared instance with optional providers for page opening, emotion packs and page
 * lifecycle, plus shared preferences. Static getters read from that instance and substitute the
 * interface's DEFAULT or EMPTY object when a provider field is null, so callers get a provider
 * object without checking.
 */
package com.bramevo.android.similarity;

import android.content.SharedPreferences;

import com.bramevo.android.similarity.operation_provider.IEmotionPackOperProvider;
import com.bramevo.android.similarity.operation_provider.IOpenPageOperProvider;
import com.bramevo.android.framework.provider.IPageLifecycleProvider;

public class BluedSimilarity {

    public static BluedSimilarity instance;

    private IOpenPageOperProvider openPageOperProvider;
    private IEmotionPackOperProvider emotionPackOperProvider;
    private IPageLifecycleProvider pageLifecycleProvider;

    private SharedPreferences sharedPreferences;


    /**
     * Creates the instance lazily on the first call and returns the same one afterwards. Every
     * static getter goes through here.
     */
    public static BluedSimilarity getInstance() {
        if (instance == null) {
            instance = new BluedSimilarity();
        }
        return instance;
    }

    // Falls back to the interface's default provider when none has been set
    public static IOpenPageOperProvider getOpenPageOperProvider() {
        if (getInstance().openPageOperProvider != null) {
            return getInstance().openPageOperProvider;
        }
        return IOpenPageOperProvider.DEFAULT;
    }

    public static IEmotionPackOperProvider getEmotionPackOperProvider() {
        if (getInstance().emotionPackOperProvider != null) {
            return getInstance().emotionPackOperProvider;
        }
        return IEmotionPackOperProvider.DEFAULT;
    }

    /**
     * Uses IPageLifecycleProvider.EMPTY rather than a DEFAULT when unset, so forwarded lifecycle
     * callbacks still have a target.
     */
    public static IPageLifecycleProvider getPageLifecycleProvider() {
        if (getInstance().pageLifecycleProvider != null) {
            return getInstance().pageLifecycleProvider;
        }
        return IPageLifecycleProvider.EMPTY;
    }

    /**
     * Unlike the provider getters, applies no fallback and returns the field as it stands, which
     * may be null.
     */
    public static SharedPreferences getSharedPreferences() {
        return getInstance().sharedPreferences;
    }

}
