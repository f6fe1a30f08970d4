package com.sydato.android.controller.urilauncher;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

/**
 * Helpers for the app's own "gb://" links.
 */
public final class GBUriUtil {

    /** The scheme every build of the app answers to, besides its own app_scheme. */
    private static final String DEFAULT_SCHEME = "gb";

    private GBUriUtil() {
    }

    /** The schemes every build accepts, whatever its app_scheme resource says. */
    public static Collection<String> getDefaultSchemes(Context context) {
        return Collections.singletonList(DEFAULT_SCHEME);
    }
}
