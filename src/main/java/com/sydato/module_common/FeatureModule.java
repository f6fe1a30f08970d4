package com.sydato.module_common;

import android.app.Activity;

import com.sydato.util.router.FragmentResolver;

/**
 * A feature that plugs a screen into the guide menu: the activity that URIs of the feature open,
 * and the provider that builds the same screen as a fragment when a guide menu item shows it.
 * Registered with {@link FragmentResolver} at app start.
 */
public interface FeatureModule {

    /**
     * The activity the feature's URIs resolve to; the key its fragment provider is registered
     * under.
     */
    Class<? extends Activity> getFragmentProviderClass();

    FragmentResolver.Provider createFragmentProvider();
}
