package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

/**
 * Opens the user's own profile: "gb://profile", "gb://profile/connections/" (the connections
 * page) and "gb://profile/settings" (the profile's settings). Without a signed-in user every
 * profile link opens the log-in screen.
 */
public class ProfileUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "profile";
    private static final String SECTION_CONNECTIONS = "connections";
    private static final String SECTION_SETTINGS = "settings";

    private static final String PROFILE_ACTIVITY = "com.sydato.android.feature.user.profile.UserProfileActivity";
    private static final String SETTINGS_ACTIVITY = "com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity";
    private static final String LOGIN_ACTIVITY = "com.sydato.android.registration.LoginActivity";

    /** The profile screen's extra naming its page, and the pages by index. */
    private static final String EXTRA_PAGE_SELECTION = "pageSelection";
    /**
     * Indexes of the profile screen's pages; links reach only these two, 0 and 2.
     */
    private static final int PAGE_PROFILE = 0;
    private static final int PAGE_CONNECTIONS = 2;

    public ProfileUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidHost(HOST, uri.getHost());
        String section = getSection(uri);
        if (section != null && !SECTION_CONNECTIONS.equals(section) && !SECTION_SETTINGS.equals(section)) {
            throw new ValidationException("Unknown profile section '" + section + "'");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        // The log-in intent gets no extras, so the requested section is not carried over to the
        // log-in screen.
        if (GlobalsUtil.CURRENT_USER == null) {
            return new Intent().setClassName(context, LOGIN_ACTIVITY);
        }
        String section = getSection(uri);
        if (SECTION_SETTINGS.equals(section)) {
            // The settings screen gets no page extra; the page index only matters to the profile
            // screen.
            return new Intent().setClassName(context, SETTINGS_ACTIVITY);
        }
        Intent intent = new Intent().setClassName(context, PROFILE_ACTIVITY);
        intent.putExtra(EXTRA_PAGE_SELECTION, SECTION_CONNECTIONS.equals(section) ? PAGE_CONNECTIONS : PAGE_PROFILE);
        return intent;
    }

    /** The first path segment ("connections", "settings"), or null for the profile itself. */
    private static String getSection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }
}
