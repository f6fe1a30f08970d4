/*
 * Supplies the router's fragment resolver with a fresh AlbumFragment, created without arguments,
 * each time makeFragment is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.photos.album.AlbumFragment;
import com.sydato.util.router.FragmentResolver;

public class AlbumProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new AlbumFragment();
    }
}
