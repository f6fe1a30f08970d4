/*
 * Router provider that supplies a new full feed fragment each time the resolver asks for one.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.util.router.FragmentResolver;

public class FeedProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new FullFeedFragment();
    }
    
}
