package com.sydato.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Screens reached straight from a deep link have no space home beneath them. Before such a screen
 * closes, the space home is opened, so leaving it returns to the app rather than out of it.
 */
public final class SpaceLaunchUtil {

    /**
     * The space home activity and the extra that names its space. The activity lives in the app
     * layer above this package, so it is named rather than referenced.
     */
    private static final String HOME_ACTIVITY_CLASS = "com.sydato.android.home.HomeActivity";
    private static final String EXTRA_SPACE_UID = "spaceUid";

    private SpaceLaunchUtil() {
    }

    /**
     * Opens the home of the given space when the activity was launched from a deep link; otherwise
     * does nothing. Without a page, the home picks its start page itself.
     */
    public static void launchSpaceIfNeeded(Activity activity, String spaceUid, boolean isLaunchedFromDeepLink) {
        if (!isLaunchedFromDeepLink || activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, HOME_ACTIVITY_CLASS);
        intent.putExtra(EXTRA_SPACE_UID, spaceUid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
