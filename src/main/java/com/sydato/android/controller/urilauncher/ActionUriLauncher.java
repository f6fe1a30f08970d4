package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.util.Util;

/**
 * Starts one of the app's own screens by intent action: "gb://action/{action}[?data={uri}]", e.g.
 * "gb://action/android.intent.action.SEARCH". Only actions that a screen of this app answers are
 * taken; the intent stays inside the app.
 */
public class ActionUriLauncher extends InternalUriLauncher<Intent> {

    private static final String HOST = "action";
    private static final String PARAM_DATA = "data";

    private final Context context;

    public ActionUriLauncher(Context context, String uri) {
        super(uri);
        this.context = context;
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidHost(HOST, uri.getHost());
        Intent intent = makeIntent(uri);
        if (intent == null) {
            throw new ValidationException("No action in " + uriString);
        }
        if (Util.getResolveInfos(intent, this.context).isEmpty()) {
            throw new ValidationException("No screen of the app answers " + uriString);
        }
    }

    @Override
    protected Intent parseLaunchObject(String uri, Context context) {
        return makeIntent(Uri.parse(uri));
    }

    @Override
    protected Intent getBaseIntent(Intent intent, Context context) {
        return intent;
    }

    /** The app-scoped intent the link names, or null when it names no action. */
    private Intent makeIntent(Uri uri) {
        String action = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        String data = uri.getQueryParameter(PARAM_DATA);
        if (!TextUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        }
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
