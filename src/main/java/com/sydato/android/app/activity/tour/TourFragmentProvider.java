/*
 * Builds the tour fragment for a router intent, copying the "id" query parameter of the "gbUri"
 * extra into the fragment's arguments as a string.
 */
package com.sydato.android.app.activity.tour;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class TourFragmentProvider extends FragmentResolver.BaseProvider {

    public TourFragmentProvider() {
        super();
    }

    protected Fragment makeFragment() {
        return new TourFragment();
    }

    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);

        Uri uri = Uri.parse(intent.getStringExtra("gbUri"));
        if (uri != null) {
            String tourId = uri.getQueryParameter("id");
            // A missing or empty id becomes "0"; for example "?id=42" gives "42".
            tourId = TextUtils.isEmpty(tourId) ? "0" : tourId;

            // Changes the arguments bundle set by the base provider's make and stores it back on
            // the fragment.
            Bundle args = fragment.getArguments();
            args.putString("id", tourId);
            fragment.setArguments(args);
        }

        return fragment;
    }
}
