/*
 * Router provider that creates a new single-POI detail fragment each time it is resolved.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.poi.PoiFragment;
import com.sydato.util.router.FragmentResolver;

public class PoiProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new PoiFragment();
    }
}
