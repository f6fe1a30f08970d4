/*
 * Supplies a new AttendeesFragment, with no arguments, when the router resolves this provider.
 */
package com.sydato.attendees;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class AttendeesFragmentProvider extends FragmentResolver.BaseProvider {

    protected Fragment makeFragment() {
        return new AttendeesFragment();
    }

}
