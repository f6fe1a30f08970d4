/*
 * Hosts AttendeesFragment and passes it the extras of the launching intent as the fragment's
 * arguments.
 */
package com.sydato.attendees;

import androidx.fragment.app.Fragment;

public class AttendeesActivity extends Hilt_AttendeesActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AttendeesFragment();
        fragment.setArguments(getIntent().getExtras());

        return fragment;
    }
}
