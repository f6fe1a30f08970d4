package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;

import java.util.List;

/**
 * Base of the parsers of the app's own links ("gb://guide/12/poi/?id=3", "gb://space/abc").
 * A link with another scheme, or one the subclass does not understand, fails with ParseException.
 */
public abstract class GBUriParser<T> {

    /** Thrown when a string is not a link of the kind a parser reads. */
    public static class ParseException extends RuntimeException {

        public ParseException(String message) {
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected final Context context;

    protected GBUriParser(Context context) {
        this.context = context;
    }

    public T parse(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            throw new ParseException("Empty uri.");
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (!isAppScheme(scheme)) {
            throw new ParseException("Scheme '" + scheme + "' is not an app scheme: " + uriString);
        }
        return parseUri(uri, uri.getHost(), uri.getPathSegments(), uriString);
    }

    /**
     * Reads a link whose scheme is already known to be the app's.
     * @param host the part after "gb://", e.g. "guide" or "space"; may be null
     * @param segments the path after the host, without empty segments
     */
    protected abstract T parseUri(Uri uri, String host, List<String> segments, String uriString);

    protected boolean isAppScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        return GBUriUtil.getDefaultSchemes(context).contains(scheme)
                || scheme.equals(context.getString(R.string.app_scheme));
    }

    /** A positive id from one path segment. */
    protected static int parseId(String segment, String uriString) {
        try {
            int id = Integer.parseInt(segment);
            if (id <= 0) {
                throw new ParseException("Id must be positive in " + uriString);
            }
            return id;
        } catch (NumberFormatException e) {
            throw new ParseException("'" + segment + "' is not an id in " + uriString, e);
        }
    }
}
