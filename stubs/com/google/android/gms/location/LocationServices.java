// Stand-in for Google Play services' location APIs (play-services-location, which need Play
// services on the device). The fused location is the device's GPS position, taken from Android's
// LocationManager (so a test sets it as the device's GPS would report it), and geofences fire
// when that position enters them. Both need the location permission, as the real ones do.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
