package com.zenrinex.xiaogege.framework.utils;

import com.bramevo.android.core.BlueAppLocal;

import java.util.Locale;

/**
 * Makes the app's language the default locale, so dates and numbers are formatted in it.
 */
public class LocaleUtils {

    public static void initLocale() {
        Locale.setDefault(BlueAppLocal.getLocale());
    }
}
