package com.sydato.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's events on the default greenrobot {@link EventBus}. Subscribers receive an
 * event by its class.
 */
public abstract class Event {

    /**
     * Posts this event to the subscribers registered now.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }

    /**
     * Posts this event as sticky: besides the subscribers registered now, a subscriber of its
     * class that registers later receives it too, until another sticky event of the same class
     * replaces it.
     */
    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }
}
