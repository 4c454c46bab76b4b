package com.bramevo.android.similarity.operation_provider;

/**
 * The app's emotion packs for the shared similarity screens. BluedSimilarity returns DEFAULT when
 * the app has set none.
 */
public interface IEmotionPackOperProvider {

    IEmotionPackOperProvider DEFAULT = new IEmotionPackOperProvider() {
    };
}
