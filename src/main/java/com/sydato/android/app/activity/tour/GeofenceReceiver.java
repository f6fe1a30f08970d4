package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Receives the geofence transitions that GoogleGeofenceManager's pending intent delivers, while
 * registered on an activity.
 */
public abstract class GeofenceReceiver extends BroadcastReceiver {

    /** The action of the broadcasts Play services sends for the tour geofences. */
    public static final String ACTION_GEOFENCE_TRANSITION = "com.sydato.android.action.TOUR_GEOFENCE_TRANSITION";

    private boolean registered;

    public static void registerGeofenceReceiver(Activity activity, GeofenceReceiver receiver) {
        if (activity == null || receiver == null || receiver.registered) {
            return;
        }
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter(ACTION_GEOFENCE_TRANSITION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        receiver.registered = true;
    }

    /** Does nothing for a receiver that is not registered. */
    public static void unregisterGeofenceReceiver(Activity activity, GeofenceReceiver receiver) {
        if (activity == null || receiver == null || !receiver.registered) {
            return;
        }
        activity.unregisterReceiver(receiver);
        receiver.registered = false;
    }
}
