package com.sydato.util.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * The app's URI router. A URI (an app-scheme link such as "gb://guide/12", a web address, an
 * OAuth redirect...) is offered to the launchers the registered {@link LauncherProvider} makes
 * for it, in their order; the first launcher that accepts the URI builds the intent that opens
 * it.
 * <p>
 * A launcher handles one kind of URI. It checks the URI in {@link #validateInternal} (throwing a
 * {@link ValidationException} to decline it), turns it into the object it launches in
 * {@link #parseLaunchObject}, and builds the intent from that object in {@link #getLaunchIntent}.
 *
 * @param <T> what the launcher makes of the URI before building the intent
 */
public abstract class UriLauncher<T> {

    private static final String TAG = "UriLauncher";

    /**
     * Set on intents started through {@link #launchFromDeepLink}, so the opened screen knows that
     * no screen of the app is beneath it.
     */
    public static final String EXTRA_LAUNCHED_FROM_DEEP_LINK = "LaunchedFromDeepLink";

    /**
     * Makes the launchers a URI is offered to, most specific first.
     */
    public interface LauncherProvider {
        UriLauncher[] getLaunchers(String uri, Context context);
    }

    /**
     * Thrown by a launcher that does not handle the URI it was given.
     */
    public static class ValidationException extends RuntimeException {

        public ValidationException(String message) {
            super(message);
        }

        public ValidationException(Throwable cause) {
            super(cause);
        }
    }

    private static LauncherProvider launcherProvider;

    private final String uriString;

    protected UriLauncher(String uri) {
        this.uriString = uri;
    }

    /**
     * Sets the provider of the launchers every URI is offered to. Called once at app start.
     */
    public static void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    /**
     * The intent that opens the URI, from the first launcher that accepts it; null when no
     * launcher does (or no provider is set).
     */
    @Nullable
    public static Intent getIntent(@Nullable String uri, Context context) {
        if (uri == null || launcherProvider == null) {
            return null;
        }
        UriLauncher[] launchers = launcherProvider.getLaunchers(uri, context);
        if (launchers == null) {
            return null;
        }
        for (UriLauncher launcher : launchers) {
            if (launcher != null && launcher.isValid(context)) {
                Intent intent = launcher.getIntent(context);
                if (intent != null) {
                    return intent;
                }
            }
        }
        Log.w(TAG, "No launcher for uri: " + uri);
        return null;
    }

    /**
     * Opens the URI.
     *
     * @return false when no launcher accepts the URI or nothing can open its intent
     */
    public static boolean launch(@Nullable String uri, Context context) {
        return start(getIntent(uri, context), context);
    }

    /**
     * Opens the URI as a deep link: the screen it opens is marked (see
     * {@link #EXTRA_LAUNCHED_FROM_DEEP_LINK}) as having no screen of the app beneath it.
     *
     * @return false when no launcher accepts the URI or nothing can open its intent
     */
    public static boolean launchFromDeepLink(@Nullable String uri, Context context) {
        Intent intent = getIntent(uri, context);
        if (intent != null) {
            intent.putExtra(EXTRA_LAUNCHED_FROM_DEEP_LINK, true);
        }
        return start(intent, context);
    }

    private static boolean start(@Nullable Intent intent, Context context) {
        if (intent == null) {
            return false;
        }
        // Outside an activity the screen needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for intent: " + intent, e);
            return false;
        }
    }

    /**
     * The URI this launcher was made for.
     */
    protected String getUriString() {
        return uriString;
    }

    /**
     * Whether this launcher handles its URI.
     */
    public final boolean isValid(Context context) {
        if (uriString == null) {
            return false;
        }
        try {
            validateInternal(uriString, context);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    /**
     * The intent that opens this launcher's URI. Call only when {@link #isValid} is true.
     */
    @Nullable
    public Intent getIntent(Context context) {
        return getLaunchIntent(parseLaunchObject(uriString, context), context);
    }

    /**
     * Checks that this launcher handles the URI.
     *
     * @throws ValidationException when it does not
     */
    protected abstract void validateInternal(String uri, Context context);

    /**
     * Turns a URI that passed {@link #validateInternal} into the object to launch.
     */
    protected abstract T parseLaunchObject(String uri, Context context);

    /**
     * The intent that opens the launch object, or null when there is none.
     */
    protected abstract Intent getLaunchIntent(T launchObject, Context context);
}
