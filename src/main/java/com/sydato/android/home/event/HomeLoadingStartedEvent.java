package com.sydato.android.home.event;

/**
 * The home feed has started loading. The feed does not scroll until the matching
 * {@link HomeLoadingCompleteEvent}. An initial load (a new feed, e.g. for another space or user)
 * shows the skeleton cards; a later reload shows the pull-to-refresh spinner instead.
 */
public class HomeLoadingStartedEvent extends HomeEvent {

    private final boolean initialLoad;

    public HomeLoadingStartedEvent(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    @Override
    public boolean shouldBlockScrolling() {
        return true;
    }
}
