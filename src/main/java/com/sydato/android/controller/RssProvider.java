/*
 * Provides the RSS screen to the fragment router by creating a new RssFragment on each request.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.RssFragment;
import com.sydato.util.router.FragmentResolver;

public class RssProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new RssFragment();
    }
}
