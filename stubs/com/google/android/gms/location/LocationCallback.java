// Stand-in for Google Play services' location APIs (see LocationServices).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
