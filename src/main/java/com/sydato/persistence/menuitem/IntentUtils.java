/*
 * Decides whether a guide menu item's link belongs in the YouTube app and opens it there; call
 * shouldLaunchWithYoutubeApp first, since launchWithYoutubeApp does not itself check the URL.
 */
package com.sydato.persistence.menuitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.guide.GuideMenuItem;

/** Opens menu items that link to YouTube in the YouTube app when it is installed. */
public final class IntentUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private IntentUtils() {
    }

    public static boolean shouldLaunchWithYoutubeApp(Context context, GuideMenuItem item) {
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL without a scheme, such as "youtube.com/watch", parses with a null host and is
        // rejected.
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.endsWith("youtube.com") || host.equals("youtu.be"))) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed, so the
            // catch gives the false answer.
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the YouTube app was started with the item's URL. */
    public static boolean launchWithYoutubeApp(Context context, GuideMenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
        intent.setPackage(YOUTUBE_PACKAGE);
        // A context that is not an Activity, such as the application context, can start an
        // activity only in a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
