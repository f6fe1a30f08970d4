package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

/**
 * Opens the app's start from "gb://app": the home screen, or in a standalone build its guide.
 */
public class AppUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "app";
    private static final String HOME_ACTIVITY = "com.sydato.android.home.HomeActivity";

    /**
     * The launcher for an app link, or null (no launcher to try) when the uri is not one.
     */
    public static UriLauncher get(Context context, String uri) {
        if (uri == null || !HOST.equals(Uri.parse(uri).getHost())) {
            return null;
        }
        return new AppUriLauncher(uri);
    }

    private AppUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertValidHost(HOST, Uri.parse(uriString).getHost());
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        if (Build.isStandalone(context)) {
            // Routed as a link to the guide, so the guide's access and download checks apply.
            int guideId = context.getResources().getInteger(R.integer.standalone_guide_id);
            return UriLauncher.getIntent(uri.getScheme() + "://guide/" + guideId, context);
        }
        Intent intent = new Intent().setClassName(context, HOME_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
