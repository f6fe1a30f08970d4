package com.sydato.android.feed.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Hilt's base for FullFeedFragment: its superclass already holds the component, so only injection is added. */
public abstract class Hilt_FullFeedFragment extends FeedFragment {
    private boolean injected = false;

    protected Hilt_FullFeedFragment() {}

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FullFeedFragment_GeneratedInjector) generatedComponent())
                    .injectFullFeedFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
