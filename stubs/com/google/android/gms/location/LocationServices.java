// Stand-in for Google Play services' location entry point (play-services-location's
// LocationServices), whose clients need Play services on the device, which does not run here.
// The fused location client reports as its last location the newest last known location of the
// device's own location providers (android.location.LocationManager), which a test sets as the
// device's GPS would; requests for updates are taken and end at once. The geofencing client takes
// and removes geofences and never fires. Every call answers with a completed task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(FusedLocationProviderClient.class, context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return client(GeofencingClient.class, context);
    }

    private static <T> T client(Class<T> type, Context context) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getLastLocation":
                    return Tasks.forResult(lastLocation(context));
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName() + " stand-in";
                default:
                    if (method.getReturnType() == Task.class) {
                        return Tasks.forResult(null);
                    }
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    /** The newest of the last locations the device's providers know, or null. */
    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
