package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.List;

/**
 * The user's progress through guide tours, kept per guide (product identifier) and tour in the
 * "tour_preferences" preferences: whether the tour was started, its type (for example "REMOTE"),
 * the chosen media track, the current stop position and whether the user is on the way to the
 * next stop. Also keeps the last location seen while touring.
 */
public class TourPreferences {

    private static final String PREFERENCES_NAME = "tour_preferences";

    private static final String STARTED = "started";
    private static final String TYPE = "type";
    private static final String MEDIA_TRACK = "media_track";
    private static final String STOP_POSITION = "stop_position";
    private static final String ENROUTE = "enroute";

    private static final String[] TOUR_KEYS = {STARTED, TYPE, MEDIA_TRACK, STOP_POSITION, ENROUTE};

    private static final String LOCATION_LATITUDE = "location_latitude";
    private static final String LOCATION_LONGITUDE = "location_longitude";
    private static final String LOCATION_TIME = "location_time";

    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String productIdentifier, long tourId, String name) {
        return productIdentifier + "_" + tourId + "_" + name;
    }

    /**
     * Marks the tour as started, with the time it was started.
     */
    public void setTourStarted(String productIdentifier, long tourId) {
        preferences.edit()
                .putLong(key(productIdentifier, tourId, STARTED), System.currentTimeMillis())
                .apply();
    }

    /**
     * True from {@link #setTourStarted} until the tour is {@link #reset}.
     */
    public boolean isTourStarted(String productIdentifier, long tourId) {
        return preferences.contains(key(productIdentifier, tourId, STARTED));
    }

    /**
     * @param tourType the type's name, for example "REMOTE"
     */
    public void setTourType(String productIdentifier, long tourId, String tourType) {
        preferences.edit().putString(key(productIdentifier, tourId, TYPE), tourType).apply();
    }

    public boolean isTourType(String productIdentifier, long tourId, String tourType) {
        String stored = preferences.getString(key(productIdentifier, tourId, TYPE), null);
        return stored != null && stored.equals(tourType);
    }

    public void setCurrentMediaTrack(String productIdentifier, long tourId, long trackId) {
        preferences.edit().putLong(key(productIdentifier, tourId, MEDIA_TRACK), trackId).apply();
    }

    /**
     * The media track chosen for the tour, or -1 when none was chosen.
     */
    public long getCurrentMediaTrack(String productIdentifier, long tourId) {
        return preferences.getLong(key(productIdentifier, tourId, MEDIA_TRACK), -1L);
    }

    /**
     * @param position the rank of the stop reached; -1 before the first stop
     */
    public void setCurrentStopPosition(String productIdentifier, long tourId, float position) {
        preferences.edit().putFloat(key(productIdentifier, tourId, STOP_POSITION), position).apply();
    }

    /**
     * The rank of the stop reached, or -1 when no stop has been reached yet.
     */
    public float getCurrentStopPosition(String productIdentifier, long tourId) {
        return preferences.getFloat(key(productIdentifier, tourId, STOP_POSITION), -1f);
    }

    public void setEnrouteToStop(String productIdentifier, long tourId, boolean enroute) {
        preferences.edit().putBoolean(key(productIdentifier, tourId, ENROUTE), enroute).apply();
    }

    /**
     * True while the user is on the way to the next stop rather than at one.
     */
    public boolean isEnrouteToStop(String productIdentifier, long tourId) {
        return preferences.getBoolean(key(productIdentifier, tourId, ENROUTE), false);
    }

    /**
     * Keeps the latest known location. A null location leaves the stored one.
     */
    public void saveLocation(Location location) {
        if (location == null) {
            return;
        }
        preferences.edit()
                .putString(LOCATION_LATITUDE, Double.toString(location.getLatitude()))
                .putString(LOCATION_LONGITUDE, Double.toString(location.getLongitude()))
                .putLong(LOCATION_TIME, location.getTime())
                .apply();
    }

    /**
     * Forgets everything stored for these tours of the guide, so each starts over.
     */
    public void reset(String productIdentifier, List<Long> tourIds) {
        if (tourIds == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Long tourId : tourIds) {
            if (tourId == null) {
                continue;
            }
            for (String name : TOUR_KEYS) {
                editor.remove(key(productIdentifier, tourId, name));
            }
        }
        editor.apply();
    }
}
