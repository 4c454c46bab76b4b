/*
 * Contract for page-lifecycle hooks that the framework forwards activity and page events to. EMPTY
 * is a do-nothing implementation that callers can use as a fallback instead of null.
 */
package com.bramevo.android.framework.provider;

import android.content.Context;
import android.os.Bundle;

public interface IPageLifecycleProvider {

    EmptyImpl EMPTY = new EmptyImpl();

    Context attachBaseContext(Context cxt);

    void onActivityRestoreInstanceState(Context cxt, Bundle savedInstanceState);

    void onActivitySaveInstanceState(Bundle outState);

    void onPageResume(String pageCode);

    void backToHomePage(Context activity);

    void onPagePause(String pageCode);

    public class EmptyImpl implements IPageLifecycleProvider {

        @Override
        public Context attachBaseContext(Context cxt) {
            // Returns the given context unchanged, so the activity keeps the base context it was
            // handed.
            return cxt;
        }

        @Override
        public void onActivityRestoreInstanceState(Context cxt, Bundle savedInstanceState) {

        }

        @Override
        public void onActivitySaveInstanceState(Bundle outState) {

        }

        @Override
        public void onPageResume(String pageCode) {

        }

        @Override
        public void backToHomePage(Context activity) {

        }

        @Override
        public void onPagePause(String pageCode) {

        }
    }
}
