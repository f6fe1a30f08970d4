/*
 * Router provider that returns a new inbox fragment each time this route is resolved.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.inbox.view.InboxFragment;
import com.sydato.util.router.FragmentResolver;

public class InboxProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new InboxFragment();
    }
}
