package com.sydato.util;

import android.net.Uri;

import java.util.Locale;

/**
 * Checks on URLs.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /**
     * True when the URL's path ends in ".pdf", in any case; the query and fragment are ignored,
     * so "https://example.com/Guide.PDF?v=2" counts.
     */
    public static boolean isPDF(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".pdf");
    }
}
