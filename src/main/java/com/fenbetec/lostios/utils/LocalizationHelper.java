package com.fenbetec.lostios.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen on the settings screen. It runs in attachBaseContext, before the
 * Application has handed out any preferences, so it reads the given context's preferences.
 */
public class LocalizationHelper {

    private static final String LANGUAGE_PREFERENCES = "LosTiosLanguagePreference";

    public static Context onAttach(Context context) {
        String languageId = context.getSharedPreferences(LANGUAGE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("languageId", "en");
        return setLocale(context, languageId);
    }

    /**
     * Returns a context whose resources resolve in the given language. The context passed in
     * keeps its own configuration, so a running screen shows the language once it is recreated.
     */
    public static Context setLocale(Context context, String languageId) {
        Locale locale = new Locale(languageId);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
