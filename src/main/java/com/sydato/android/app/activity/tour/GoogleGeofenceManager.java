/*
 * Keeps one Play services geofence in step with a connected flag. setGeofence swaps the fence,
 * connect and disconnect turn the flag on and off, and each of these removes or adds the current
 * fence through the geofencing client. Transitions go out as broadcasts through one pending intent
 * built in the constructor, aimed at this app's package with GeofenceReceiver's action.
 * registerGeofence returns without doing anything when there is no fence or no location
 * permission. A failed add is only logged and is not retried.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;

import java.util.Collections;

/**
 * Watches one geofence (the next tour stop) through Play services' geofencing client; its
 * transitions are broadcast to GeofenceReceiver. The fence is registered only while connected
 * and with location permission.
 */
public class GoogleGeofenceManager {

    private static final String TAG = "GoogleGeofenceManager";

    private final Context context;
    private final GeofencingClient client;
    private final PendingIntent pendingIntent;
    private Geofence geofence;
    private boolean connected;

    public GoogleGeofenceManager(Context context) {
        // The application context is kept because this manager outlives calls and holds the
        // context, so it must not pin an activity.
        this.context = context.getApplicationContext();
        this.client = LocationServices.getGeofencingClient(this.context);
        Intent intent = new Intent(GeofenceReceiver.ACTION_GEOFENCE_TRANSITION).setPackage(this.context.getPackageName());
        // FLAG_MUTABLE lets Play services add the transition details to the broadcast. Request
        // code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent each time, so removal and
        // re-adding target one delivery channel.
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /** Replaces the watched fence; registered at once when connected. */
    public void setGeofence(Geofence geofence) {
        // The old fence is removed by its request id before being replaced, so at most one fence
        // of this manager is watched at a time.
        unregisterGeofence();
        this.geofence = geofence;
        if (connected) {
            registerGeofence();
        }
    }

    public void connect() {
        connected = true;
        registerGeofence();
    }

    public void disconnect() {
        connected = false;
        unregisterGeofence();
    }

    @SuppressLint("MissingPermission")
    public void registerGeofence() {
        if (geofence == null || !PermissionsUtil.hasLocationPermission(context)) {
            return;
        }
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(Collections.singletonList(geofence))
                .build();
        client.addGeofences(request, pendingIntent)
                .addOnFailureListener(e -> Log.w(TAG, "Geofence could not be added", e));
    }

    public void unregisterGeofence() {
        if (geofence != null) {
            // The fence is removed from the client but the reference is kept, so a later connect
            // can add the same fence again.
            client.removeGeofences(Collections.singletonList(geofence.getRequestId()));
        }
    }
}
