package com.sydato.module_common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A module screen whose whole content is one fragment, the one
 * {@link com.sydato.util.router.FragmentResolver} shows for the module inside the guide screen.
 */
public abstract class SingleFragmentModuleActivity extends ModuleActivity {

    private static final String EXTRA_TITLE = "title";

    /**
     * Makes the fragment. Called only when the screen is first created; after recreation the
     * fragment manager restores the fragment.
     */
    protected abstract Fragment makeFragment();

    /**
     * The "title" extra, when there is one (the name of the menu item that opened the module),
     * titles the screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent() != null ? getIntent().getStringExtra(EXTRA_TITLE) : null;
        if (title != null) {
            setTitle(title);
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().replace(android.R.id.content, makeFragment()).commit();
        }
    }
}
