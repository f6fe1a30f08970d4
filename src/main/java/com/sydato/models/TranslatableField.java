package com.sydato.models;

import java.util.HashMap;

/**
 * A text in several languages, keyed by locale code. In JSON it is an object such as
 * {"en": "Keynote", "fr": "Discours"}.
 */
public class TranslatableField extends HashMap<String, String> {

    /**
     * The locale the builder edits and falls back to.
     */
    public static final String DEFAULT_LOCALE = "en";

    public String getWithDefaultLocale() {
        return get(DEFAULT_LOCALE);
    }

    public void putWithDefaultLocale(String value) {
        put(DEFAULT_LOCALE, value);
    }
}
