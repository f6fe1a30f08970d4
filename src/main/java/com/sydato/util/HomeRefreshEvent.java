package com.sydato.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the home screens to reload their content. With force set, cached content is reloaded too.
 */
public class HomeRefreshEvent {

    private final boolean force;

    public HomeRefreshEvent(boolean force) {
        this.force = force;
    }

    public boolean shouldForce() {
        return force;
    }

    /**
     * Posts this event on the default event bus to the subscribers registered now.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }

    /**
     * Posts this event as sticky on the default event bus, so subscribers that register later
     * receive it too.
     */
    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }
}
