/*
 * Router provider that returns a fresh fragment listing POIs whenever this route is requested.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.util.router.FragmentResolver;

public class PoisProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new PoisFragment();
    }
}
