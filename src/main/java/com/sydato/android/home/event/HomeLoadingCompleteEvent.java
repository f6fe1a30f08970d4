package com.sydato.android.home.event;

/**
 * The home feed has finished loading, with or without success; it releases the block of
 * scrolling that {@link HomeLoadingStartedEvent} started.
 */
public class HomeLoadingCompleteEvent extends HomeEvent {

    @Override
    public boolean shouldBlockScrolling() {
        return false;
    }
}
