// Stand-in for Google Play services' geofencing (see LocationServices). It follows the GPS
// provider's positions; when one enters a geofence (or the first one is inside it, with the
// initial enter trigger), the fence's PendingIntent is sent with the event GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fences live only in this client, so another client from LocationServices neither sees nor
 * removes them, unlike Play services, where an app's geofences are shared across clients; only GPS
 * positions are checked.
 */
public class GeofencingClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Map<String, Geofence> fences = new LinkedHashMap<>();
    private final Map<String, PendingIntent> intents = new LinkedHashMap<>();
    /** The fences the last position was inside. */
    private final Set<String> inside = new HashSet<>();
    private final LocationListener listener = this::onLocation;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        boolean listening = !fences.isEmpty();
        for (Geofence fence : request.geofences) {
            fences.put(fence.requestId, fence);
            intents.put(fence.requestId, intent);
            // Without the initial enter trigger, only a later entry counts.
            if (request.initialTrigger != GeofencingRequest.INITIAL_TRIGGER_ENTER && last != null && contains(fence, last)) {
                inside.add(fence.requestId);
            }
        }
        if (!listening) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        }
        if (last != null) {
            // The last known position is checked at once on the caller's thread, so an enter can
            // be sent before addGeofences returns, whereas Play services reports transitions
            // asynchronously.
            onLocation(last);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        for (String id : requestIds) {
            fences.remove(id);
            intents.remove(id);
            inside.remove(id);
        }
        if (fences.isEmpty()) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private void onLocation(Location location) {
        for (Geofence fence : new ArrayList<>(fences.values())) {
            boolean in = contains(fence, location);
            if (in && inside.add(fence.requestId) && (fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                send(fence, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            } else if (!in && inside.remove(fence.requestId) && (fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                send(fence, Geofence.GEOFENCE_TRANSITION_EXIT, location);
            }
        }
    }

    private static boolean contains(Geofence fence, Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(fence.latitude, fence.longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= fence.radius;
    }

    private void send(Geofence fence, int transition, Location location) {
        Intent event = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        try {
            intents.get(fence.requestId).send(context, 0, event);
        } catch (PendingIntent.CanceledException e) {
            removeGeofences(java.util.Collections.singletonList(fence.requestId));
        }
    }
}
