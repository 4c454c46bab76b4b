package com.bramevo.android.framework.ui.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The base context of every page: its resources use the app's language (the process's default
 * locale, which the app's language setting changes) rather than the system's.
 */
public class BluedContextWrapper extends ContextWrapper {

    public BluedContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Locale locale = Locale.getDefault();
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (!locale.equals(config.getLocales().get(0))) {
            config.setLocales(new LocaleList(locale));
            context = context.createConfigurationContext(config);
        }
        return new BluedContextWrapper(context);
    }
}
