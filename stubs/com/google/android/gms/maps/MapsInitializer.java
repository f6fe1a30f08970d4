// Stand-in for the Google Maps SDK (see MapView): there is nothing to load, so initialising
// succeeds (0, ConnectionResult.SUCCESS) once the manifest names the Play services version, as
// the real SDK requires.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
