/*
 * Router provider that creates a new map container fragment for each resolution of its route.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.util.router.FragmentResolver;

public class MapProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new MapContainerFragment();
    }
}
