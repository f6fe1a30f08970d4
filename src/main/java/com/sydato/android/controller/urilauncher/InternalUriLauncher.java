package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.util.router.UriLauncher;

public abstract class InternalUriLauncher<T> extends GbUriLauncher<T> {

    protected InternalUriLauncher(String uri) {
        super(uri);
    }

    /**
     * Throws unless the host equals the expected value exactly. A null host always fails.
     */
    public static void assertValidHost(String expected, String actualHost) {
        if(!expected.equals(actualHost)) {
            throw new ValidationException("Expected host '" + expected + "'. Found: '" + actualHost + "'");
        }
    }

    /**
     * Final so that every subclass intent is restricted to this app's package. A null base intent
     * is returned as null.
     */
    protected final Intent getLaunchIntent(T launchObject, Context context) {
        Intent intent = getBaseIntent(launchObject, context);
        if(intent != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    /**
     * Create an intent that can be used to launch the uri.
     * @return A intent. This will automatically be scoped to our local package.
     */
    abstract protected Intent getBaseIntent(T uri, Context context);
}
