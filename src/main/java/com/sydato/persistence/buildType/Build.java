package com.sydato.persistence.buildType;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.BuildConfig;
import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

/**
 * What kind of app this build is, and how it starts. The kind comes from the build_type string
 * resource:
 * <ul>
 * <li>"normal": the Guidebook app, with every guide of every space;</li>
 * <li>"enterprise": a branded app with its own space of guides;</li>
 * <li>"standalone": a branded app for a single guide (standalone_guide_id), optionally behind a
 * password (guide_password) and a user agreement (agreement_url).</li>
 * </ul>
 * Feature switches of the build (login, social providers, Google Maps) are boolean resources.
 */
public class Build {

    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_ENTERPRISE = "enterprise";
    private static final String TYPE_STANDALONE = "standalone";

    private static final String HOME_ACTIVITY = "com.sydato.android.home.HomeActivity";
    static final String PASSWORD_SPLASH_ACTIVITY = "com.sydato.android.app.activity.PasswordSplashActivity";
    static final String AGREEMENT_SPLASH_ACTIVITY = "com.sydato.android.app.activity.AgreementSplashActivity";

    /**
     * The preferences file where the splash screens record that they were passed.
     */
    static final String SPLASH_PREFERENCES = "splash";

    protected final Context context;

    protected Build(Context context) {
        this.context = context;
    }

    /**
     * The build of this app, bound to the context that launches from it.
     */
    public static Build getBuild(Context context) {
        return new Build(context);
    }

    private static String getType(Context context) {
        String type = context.getString(R.string.build_type);
        return TextUtils.isEmpty(type) ? TYPE_NORMAL : type;
    }

    public static boolean isNormal(Context context) {
        return TYPE_NORMAL.equals(getType(context));
    }

    public static boolean isEnterprise(Context context) {
        return TYPE_ENTERPRISE.equals(getType(context));
    }

    public static boolean isStandalone(Context context) {
        return TYPE_STANDALONE.equals(getType(context));
    }

    /**
     * The commit the app was built from.
     */
    public static String getCommitHash(Context context) {
        return BuildConfig.COMMIT_HASH;
    }

    /**
     * The app's name as it reads inside a sentence: "Guidebook" for the normal build, the branded
     * name otherwise.
     */
    public static String getAppNameInSentence(Context context) {
        return isNormal(context) ? context.getString(R.string.app_name) : context.getString(R.string.application_name);
    }

    /**
     * The message shown for a module this version of the app cannot open.
     */
    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    /**
     * The message shown for a link this version of the app cannot open.
     */
    public static String getStringLinkUnsupported(Context context) {
        return context.getString(R.string.LINK_UNSUPPORTED, getAppNameInSentence(context));
    }

    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.login_enabled);
    }

    /**
     * Linking social accounts to the profile needs login, and is switched off with it.
     */
    public static boolean isSocialLinkingEnabled(Context context) {
        return isLoginEnabled(context) && context.getResources().getBoolean(R.bool.social_linking_enabled);
    }

    public static boolean isFacebookProviderEnabled(Context context) {
        return isSocialLinkingEnabled(context) && context.getResources().getBoolean(R.bool.facebook_provider_enabled);
    }

    public static boolean isTwitterProviderEnabled(Context context) {
        return isSocialLinkingEnabled(context) && context.getResources().getBoolean(R.bool.twitter_provider_enabled);
    }

    public static boolean isLinkedInProviderEnabled(Context context) {
        return isSocialLinkingEnabled(context) && context.getResources().getBoolean(R.bool.linkedin_provider_enabled);
    }

    /**
     * Whether maps open in Google Maps (when installed) rather than in any map app.
     */
    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.use_google_maps);
    }

    /**
     * True when the build shows a user agreement before the app starts, that is when it has an
     * agreement_url.
     */
    public static boolean hasAgreementSplash(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.agreement_url));
    }

    /**
     * True when the password the user typed is the build's guide password. A build without a
     * password accepts nothing.
     */
    public static boolean isPasswordCorrect(Context context, String password) {
        String expected = context.getString(R.string.guide_password);
        return !TextUtils.isEmpty(expected) && expected.equals(password);
    }

    static SharedPreferences getSplashPreferences(Context context) {
        return context.getSharedPreferences(SPLASH_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Build set-up once the app is known to be compatible, before it is launched: the build type
     * (and, for a standalone build, its guide) becomes a property of every analytics event. May
     * run off the main thread.
     */
    public void initializeBuild() {
        AnalyticsTrackerUtil.registerPersistentProperty("build_type", getType(context));
        if (isStandalone(context)) {
            AnalyticsTrackerUtil.registerPersistentProperty("standalone_guide_id",
                    Integer.toString(context.getResources().getInteger(R.integer.standalone_guide_id)));
        }
    }

    /**
     * Opens the app's first screen. The user agreement comes first when the build has one that
     * was not yet accepted, and a standalone build's password screen before that, until the
     * password was entered. Otherwise a standalone build opens its guide (by the guide's link,
     * which downloads it first when it is not on the device) and other builds the home screen.
     */
    public void launchApp() {
        if (StandaloneBuild.isPasswordSplashEnabled(context)) {
            Intent intent = activityIntent(PASSWORD_SPLASH_ACTIVITY);
            intent.putExtra("guideId", context.getResources().getInteger(R.integer.standalone_guide_id));
            intent.putExtra("callbackUri", (String) null);
            context.startActivity(intent);
        } else if (hasAgreementSplash(context) && !getSplashPreferences(context).getBoolean("agreed", false)) {
            context.startActivity(activityIntent(AGREEMENT_SPLASH_ACTIVITY));
        } else if (isStandalone(context)) {
            context.startActivity(UriLauncher.getIntent(context.getString(R.string.app_scheme) + "://guide/"
                    + context.getResources().getInteger(R.integer.standalone_guide_id), context));
        } else {
            Intent intent = activityIntent(HOME_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * An intent for one of the app's activities, named by class because this layer does not see
     * the activity classes. A context that is not an activity starts it in a new task.
     */
    protected Intent activityIntent(String activityClassName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, activityClassName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
