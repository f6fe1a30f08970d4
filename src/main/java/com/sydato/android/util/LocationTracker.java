/*
 * Picks the freshest last-known fix among enabled providers; null means no location permission, no
 * location service or no fix at all.
 */
package com.sydato.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/** Reads the device's most recent known location from any enabled provider, when the app may. */
public class LocationTracker {

    private final Context context;

    public LocationTracker(Context context) {
        // Application context, so a long-lived tracker keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public Location getLastKnownLocation() {
        // Either fine or coarse permission is enough; only both missing returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Newest timestamp wins, e.g. 5000 ms beats 3000 ms; ties keep the first provider's
            // fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
