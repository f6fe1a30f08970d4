/*
 * Turns a home link into an explicit intent for the home screen. Validation accepts only the
 * "home" host, and the launch object is the parsed link itself. The intent carries the current
 * space's uid and, when the link gives one, the requested page as an ordinal, and it brings an
 * existing home to the front.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.home.util.HomePage;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Opens the home of the current space from "gb://home", on the page a "page" parameter names
 * ("gb://home/?page=search"), otherwise on the page the home picks itself.
 */
public class HomeUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "home";
    private static final String PARAM_PAGE = "page";

    private static final String HOME_ACTIVITY = "com.sydato.android.home.HomeActivity";
    private static final String EXTRA_SPACE_UID = "spaceUid";
    private static final String EXTRA_CURRENT_PAGE = "currentPage";

    private final SpacesManager spacesManager;

    public HomeUriLauncher(Context context, String uri) {
        super(uri);
        this.spacesManager = SpacesManager.get();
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
        Intent intent = new Intent().setClassName(context, HOME_ACTIVITY);
        // The space is read from the held manager each time an intent is built, not at
        // construction.
        intent.putExtra(EXTRA_SPACE_UID, spacesManager.getCurrentSpace().getUid());
        // Opaque links have no query to read, since Uri.getQueryParameter throws on them, so the
        // page is null for them.
        String page = uri.isHierarchical() ? uri.getQueryParameter(PARAM_PAGE) : null;
        if (!TextUtils.isEmpty(page)) {
            // The page goes to the screen as its ordinal, not as its name.
            intent.putExtra(EXTRA_CURRENT_PAGE, HomePage.getPageByName(page).getOrdinal());
        }
        // If the home activity is already in the task, the activities above it are finished and
        // that instance is reused instead of a second home being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
