package com.sydato.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sydato.util.DeviceUtil;

import java.util.Map;

/**
 * Static entry points to the tracker held by {@link AnalyticsTrackerFactory}. Until a tracker is
 * set, events and properties are dropped, nothing is queued and nothing is dequeued.
 */
public final class AnalyticsTrackerUtil {

    private static final String ORGANIZATION_ID = "organization_id";

    private AnalyticsTrackerUtil() {
    }

    private static AnalyticsTracker getTracker() {
        return AnalyticsTrackerFactory.getInstance().getTracker();
    }

    public static boolean isAnalyticsTrackerEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    public static void trackEvent(TrackerEvent event) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && event != null) {
            tracker.trackEvent(event);
        }
    }

    /**
     * Sends the event with the guide owner's id as its organization_id, whatever that id is
     * (callers pass -1 when the guide is unknown). Only a {@link TrackerEvent} carries a name, so
     * any other map gets the property but is not sent.
     */
    public static void trackEvent(Map<String, Object> event, long ownerId) {
        if (event != null) {
            event.put(ORGANIZATION_ID, ownerId);
            if (event instanceof TrackerEvent) {
                trackEvent((TrackerEvent) event);
            }
        }
    }

    /**
     * Queues the event under its own name.
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && event != null) {
            tracker.enqueueTrackingEvent(event);
        }
    }

    public static void enqueueTrackingEvent(String key, TrackerEvent event) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && key != null && event != null) {
            tracker.enqueueTrackingEvent(key, event);
        }
    }

    /**
     * Queues the event under its own name, with the guide owner's id as its organization_id.
     */
    public static void enqueueTrackingEvent(TrackerEvent event, long ownerId) {
        if (event != null) {
            event.addProperty(ORGANIZATION_ID, ownerId);
            enqueueTrackingEvent(event);
        }
    }

    public static TrackerEvent dequeueTrackingEvent(String key) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && key != null) {
            return tracker.dequeueTrackingEvent(key);
        }
        return null;
    }

    public static boolean isTrackingEventQueued(String key) {
        AnalyticsTracker tracker = getTracker();
        return tracker != null && key != null && tracker.isTrackingEventQueued(key);
    }

    /**
     * A null value is not stored; use {@link #unregisterPersistentProperty} to remove a property.
     */
    public static void registerPersistentProperty(String key, String value) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && key != null && value != null) {
            tracker.registerPersistentProperty(key, value);
        }
    }

    public static void registerPersistentPropertyOnce(String key, String value) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && key != null && value != null) {
            tracker.registerPersistentPropertyOnce(key, value);
        }
    }

    public static void unregisterPersistentProperty(String key) {
        AnalyticsTracker tracker = getTracker();
        if (tracker != null && key != null) {
            tracker.unregisterPersistentProperty(key);
        }
    }

    /**
     * Records the version code of the first app version that ran on this install; later versions
     * do not replace it, so it stays the lowest version the user has had.
     */
    @SuppressWarnings("deprecation")
    /**
     * Stores this device's id once, so every event the tracker sends carries it.
     */
    public static void setDeviceIdProperty(Context context) {
        registerPersistentPropertyOnce("device_id", DeviceUtil.getDeviceId(context));
    }

    public static void setMinAppVersionProperty(Context context) {
        AnalyticsTracker tracker = getTracker();
        if (tracker == null || context == null) {
            return;
        }
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            tracker.registerPersistentPropertyOnce("min_app_version", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed; without its info there is no version to
            // record.
        }
    }

    /**
     * Adds the app's id (the same one the app sends to the backend) to every event.
     */
    public static void setAppIdProperty(Context context) {
        if (context != null) {
            registerPersistentProperty("app_id", context.getString(R.string.app_id));
        }
    }
}
