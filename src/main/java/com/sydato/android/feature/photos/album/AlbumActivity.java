/*
 * Hosts an AlbumFragment in a single-fragment activity and hands it a new Bundle built from the
 * launching intent's extras as its arguments.
 */
package com.sydato.android.feature.photos.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AlbumActivity extends Hilt_AlbumActivity {

    @Override
    protected Fragment makeFragment() {
        final Fragment fragment = new AlbumFragment();
        final Bundle args = new Bundle(this.getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }

}
