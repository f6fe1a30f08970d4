package com.sydato.android.schedule.details.fragment;

import com.sydato.android.feed.ui.FeedFragment;

import dagger.hilt.internal.UnsafeCasts;

/** Hilt's base for SessionDiscussionFragment: its superclass already holds the component, so only injection is added. */
public abstract class Hilt_SessionDiscussionFragment extends FeedFragment {
    private boolean injected = false;

    protected Hilt_SessionDiscussionFragment() {}

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SessionDiscussionFragment_GeneratedInjector) generatedComponent())
                    .injectSessionDiscussionFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
