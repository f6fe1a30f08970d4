/*
 * Provides the web screen to the fragment router. When the launching intent carries a URI, it
 * copies the URI's encoded fragment (the part after '#') into the fragment's arguments under
 * WebFragment.ENCODED_FRAGMENT.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.util.router.FragmentResolver;

public class WebProvider extends FragmentResolver.BaseProvider {
    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);
        Uri data = intent.getData();
        if (data != null) {
            String encodedFragment = data.getEncodedFragment();
            // Relies on super.make having set an arguments bundle, because getArguments returns
            // null when none was set. A URI with no fragment stores null under the key.
            Bundle args = fragment.getArguments();
            args.putString(WebFragment.ENCODED_FRAGMENT, encodedFragment);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected Fragment makeFragment() {
        return new WebFragment();
    }
}
