/*
 * Router provider that builds a fresh Google Maps fragment whenever the resolver requests this
 * screen.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.GoogleMapsFragment;
import com.sydato.util.router.FragmentResolver;

public class GoogleMapsProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new GoogleMapsFragment();
    }
}
