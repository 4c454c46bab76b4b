package com.bramevo.android.similarity.operation_provider;

import android.content.Context;

/**
 * Opens app pages for the shared similarity screens. BluedSimilarity returns DEFAULT when the app
 * has set none.
 */
public interface IOpenPageOperProvider {

    IOpenPageOperProvider DEFAULT = new IOpenPageOperProvider() {
        @Override
        public void backToHomePage(Context context) {
        }
    };

    void backToHomePage(Context context);
}
