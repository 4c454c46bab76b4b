/*
 * Returns the first locale of the app's resource configuration, or the platform default when
 * AppInfo has no context yet or the list is empty.
 */
package com.bramevo.android.core;

import android.os.LocaleList;

import java.util.Locale;

/**
 * The locale the app shows its texts in.
 */
public class BlueAppLocal {

    public static Locale getLocale() {
        if (AppInfo.getAppContext() != null) {
            LocaleList locales = AppInfo.getAppContext().getResources().getConfiguration().getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        }
        return Locale.getDefault();
    }
}
