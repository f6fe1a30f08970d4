/*
 * Router provider that returns a fresh notes fragment whenever the resolver asks for it.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.util.router.FragmentResolver;

public class NotesProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new NotesFragment();
    }
}
