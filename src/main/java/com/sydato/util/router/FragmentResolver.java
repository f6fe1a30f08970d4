package com.sydato.util.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a guide menu item inside the guide screen instead of in a screen of its own. The item's
 * URL is routed by {@link UriLauncher} to the intent of the activity that would show it; the
 * provider registered for that activity builds the same content as a fragment, with the intent's
 * extras as its arguments.
 */
public final class FragmentResolver {

    /**
     * The extra holding the URL a fragment was resolved from.
     */
    public static final String EXTRA_GB_URI = "gbUri";

    private static final String EXTRA_TITLE = "title";

    /**
     * Builds the fragment for an intent that would start the activity it is registered for.
     */
    public interface Provider {
        Fragment make(Intent intent);
    }

    /**
     * A provider whose fragment gets the intent's extras as its arguments. Subclasses make the
     * fragment; they may override {@link #make} to add arguments to the bundle the base attached.
     */
    public abstract static class BaseProvider implements Provider {

        /**
         * The fragment from {@link #makeFragment()} with a copy of the intent's extras (an empty
         * bundle when there are none) added to the arguments it already has.
         */
        @Override
        public Fragment make(Intent intent) {
            Fragment fragment = makeFragment();
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                args.putAll(extras);
            }
            fragment.setArguments(args);
            return fragment;
        }

        protected abstract Fragment makeFragment();
    }

    /**
     * Providers by the name of the activity class they stand in for.
     */
    private static final Map<String, Provider> providers = new HashMap<>();

    private FragmentResolver() {
    }

    /**
     * Registers the provider for the activity; a later registration for the same activity
     * replaces it.
     */
    public static synchronized void registerProvider(Class<? extends Activity> activityClass, Provider provider) {
        providers.put(activityClass.getName(), provider);
    }

    /**
     * Whether the URL opens an activity that has a provider.
     */
    public static boolean canResolve(@Nullable String url, Context context) {
        return getProvider(UriLauncher.getIntent(url, context)) != null;
    }

    /**
     * The fragment showing the URL, or null when it cannot be resolved (see {@link #canResolve}).
     * Besides the extras of the URL's intent, the fragment's arguments hold the URL (under
     * {@link #EXTRA_GB_URI}), the title and, when the intent names no guide, the guide.
     *
     * @param guideId the guide whose menu shows the item
     * @param title   the name of the menu item
     */
    @Nullable
    public static Fragment resolve(@Nullable String url, Context context, int guideId, @Nullable String title) {
        Intent intent = UriLauncher.getIntent(url, context);
        Provider provider = getProvider(intent);
        if (provider == null) {
            return null;
        }
        if (!intent.hasExtra(EXTRA_GB_URI)) {
            intent.putExtra(EXTRA_GB_URI, url);
        }
        if (title != null && !intent.hasExtra(EXTRA_TITLE)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        if (!GuideParams.containsGuide(intent.getExtras())) {
            new GuideParams(guideId).setAsExtras(intent);
        }
        return provider.make(intent);
    }

    @Nullable
    private static synchronized Provider getProvider(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        return component != null ? providers.get(component.getClassName()) : null;
    }
}
