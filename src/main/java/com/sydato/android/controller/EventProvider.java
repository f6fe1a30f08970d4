/*
 * Supplies the router's fragment resolver with a fresh EventDetailsFragment each time makeFragment
 * is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.util.router.FragmentResolver;

public class EventProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new EventDetailsFragment();
    }
}
