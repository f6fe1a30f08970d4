package com.sydato.persistence.buildType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

/**
 * What is particular to a standalone build (an app for one guide).
 */
public class StandaloneBuild {

    private StandaloneBuild() {
    }

    /**
     * True when the standalone guide is behind a password that has not been entered on this
     * device yet: a standalone build with a guide_password, and no "password_cleared" flag in the
     * splash preferences.
     */
    public static boolean isPasswordSplashEnabled(Context context) {
        return Build.isStandalone(context)
                && !TextUtils.isEmpty(context.getString(R.string.guide_password))
                && !Build.getSplashPreferences(context).getBoolean("password_cleared", false);
    }

    /**
     * Opens the standalone guide's home in place of the given screen.
     */
    public static void startGuideHomeActivity(Activity activity, int guideId) {
        Intent intent = UriLauncher.getIntent(
                activity.getString(R.string.app_scheme) + "://guide/" + guideId, activity);
        activity.startActivity(intent);
        activity.finish();
    }
}
