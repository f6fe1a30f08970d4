package com.sydato.android.home.event;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.util.eventbus.Event;

/**
 * The user's location is known: the Explore feed is loaded again with the guides near it.
 */
public class LoadNearbyGuidesEvent extends Event {

    private final LatLng userLocation;

    public LoadNearbyGuidesEvent(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    public LatLng getUserLocation() {
        return userLocation;
    }
}
