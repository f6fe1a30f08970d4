package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * An event of the home screen that holds the home feed's scrolling blocked while it lasts. An
 * event that blocks is ended by one that releases; the home coordinator counts them, so blocks
 * nest.
 */
public abstract class HomeEvent extends Event {

    /**
     * True when this event starts a block of scrolling, false when it releases one.
     */
    public abstract boolean shouldBlockScrolling();
}
