package com.sydato.android.admin.sessions.util;

/**
 * Posted on the event bus when the admin picks a location from the location list.
 */
public class LocationSelectedEvent {

    private final Location location;

    public LocationSelectedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
