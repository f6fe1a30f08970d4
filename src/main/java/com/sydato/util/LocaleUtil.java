package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language chosen in the app's settings. The settings screen copies the choice into
 * the "locale" preferences under the key "locale", as a language name such as "English" or
 * "Deutsch", or as a language tag such as "de" or "pt-BR".
 */
public final class LocaleUtil {

    private static final String PREFS_NAME = "locale";
    private static final String KEY_LOCALE = "locale";

    private LocaleUtil() {
    }

    /**
     * Makes the saved language the default locale and the locale of the context's resources (and
     * of the application's). With no saved language, or one that matches no locale, the system
     * language stays.
     */
    @SuppressWarnings("deprecation")
    public static void setLocaleFromPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Locale locale = toLocale(prefs.getString(KEY_LOCALE, null));
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            apply(application.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * "English", "english", "Español", "es" and "pt-BR" all resolve; anything else gives null.
     */
    private static Locale toLocale(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String name = value.trim();
        for (Locale candidate : Locale.getAvailableLocales()) {
            if (TextUtils.isEmpty(candidate.getLanguage())) {
                continue;
            }
            if (name.equalsIgnoreCase(candidate.getDisplayLanguage(Locale.ENGLISH))
                    || name.equalsIgnoreCase(candidate.getDisplayLanguage(candidate))) {
                return new Locale(candidate.getLanguage());
            }
        }
        // Language tags have a two- or three-letter language, which tells them apart from names.
        Locale tagged = Locale.forLanguageTag(name.replace('_', '-'));
        int languageLength = tagged.getLanguage().length();
        return languageLength == 2 || languageLength == 3 ? tagged : null;
    }
}
