/*
 * Builds the admin fragment for a router intent and copies the "id" query parameter of the
 * intent's "gbUri" extra into the fragment's arguments, using "0" when the parameter is missing or
 * empty.
 */
package com.sydato.android.admin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class AdminFragmentProvider extends FragmentResolver.BaseProvider {
    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);
        String id = "0";

        // Uri.parse needs a non-null string, so the intent is expected to carry a "gbUri" extra.
        Uri gbUri = Uri.parse(intent.getStringExtra("gbUri"));

        if (gbUri != null) {
            id = gbUri.getQueryParameter("id");

            if (TextUtils.isEmpty(id)) {
                id = "0";
            }

            // The id is added to the arguments bundle that the base provider set.
            Bundle extras = fragment.getArguments();
            extras.putString("id", id);

            fragment.setArguments(extras);
        }

        return fragment;
    }

    protected Fragment makeFragment() {
        return new AdminFragment();
    }
}
