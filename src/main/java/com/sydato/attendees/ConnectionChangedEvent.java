package com.sydato.attendees;

import com.sydato.models.Attendee;

/**
 * Posted when the connection status between the current user and {@link #getUser()} changed;
 * lists and profiles showing that attendee update it in place.
 */
public class ConnectionChangedEvent {

    private final Attendee user;

    public ConnectionChangedEvent(Attendee user) {
        this.user = user;
    }

    /** The attendee with its new connection status. */
    public Attendee getUser() {
        return user;
    }
}
