package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Display names built from a user's first and last name.
 */
public final class UserUtil {

    private UserUtil() {
    }

    /**
     * "First Last", leaving out whichever part is empty. Both empty gives "".
     */
    public static String getName(String firstName, String lastName) {
        return join(firstName, lastName, " ");
    }

    /**
     * Like {@link #getName(String, String)}, but in the order the context's language writes names:
     * Chinese, Japanese and Korean put the family name first, with no space between the parts.
     */
    public static String getName(Context context, String firstName, String lastName) {
        if (context != null && isFamilyNameFirst(getLocale(context))) {
            return join(lastName, firstName, "");
        }
        return getName(firstName, lastName);
    }

    /**
     * The name used where only one word fits, such as avatar initials: the first name, or the
     * last name when there is no first name. Both empty gives "".
     */
    public static String getFirstNameForDisplay(String firstName, String lastName) {
        if (!TextUtils.isEmpty(trim(firstName))) {
            return trim(firstName);
        }
        return trim(lastName);
    }

    private static String join(String first, String second, String separator) {
        String a = trim(first);
        String b = trim(second);
        if (a.isEmpty()) {
            return b;
        }
        if (b.isEmpty()) {
            return a;
        }
        return a + separator + b;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static Locale getLocale(Context context) {
        if (context.getResources() != null && context.getResources().getConfiguration() != null
                && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    private static boolean isFamilyNameFirst(Locale locale) {
        String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }
}
