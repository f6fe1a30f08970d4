package com.sydato.common.presenter_utils;

import android.content.res.Resources;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

/**
 * Localized strings for presenters and other plain-Java classes, read from the app's resources.
 */
public class ResourceStrings {

    private final Resources resources;

    public ResourceStrings(Resources resources) {
        this.resources = resources;
    }

    public String getString(@StringRes int id) {
        return resources.getString(id);
    }

    /**
     * The string with its format arguments filled in.
     */
    public String getString(@StringRes int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }

    /**
     * The plural form for the quantity, with its format arguments filled in.
     */
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) {
        return resources.getQuantityString(id, quantity, formatArgs);
    }
}
