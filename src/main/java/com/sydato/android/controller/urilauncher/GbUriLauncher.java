/*
 * Base for launchers of app URIs: validation parses the URI and accepts it only if its scheme is
 * one of the default schemes or equals the app_scheme string.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

import java.util.Collection;

abstract public class GbUriLauncher<T> extends UriLauncher<T> {

    protected GbUriLauncher(String uri) {
        super(uri);
    }

    private static void assertValidScheme(String scheme, Context context) {
        Collection<String> schemes = GBUriUtil.getDefaultSchemes(context);

        // A scheme passes if either source has it; both checks must fail for the exception to be
        // thrown.
        if(!schemes.contains(scheme) &&
                !context.getString(R.string.app_scheme).equals(scheme)) {
            throw new ValidationException("Scheme '" + scheme + "' is not a valid app scheme.");
        }
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        assertValidScheme(uri.getScheme(), context);
    }
}
