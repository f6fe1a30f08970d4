package com.sydato.analytics;

/**
 * A destination for analytics events: sends events, holds events queued under a key until they
 * are completed, and keeps properties that are added to every event it sends.
 */
public interface AnalyticsTracker {

    /**
     * Removes and returns the event queued under the key, or null when none is queued.
     */
    TrackerEvent dequeueTrackingEvent(String key);

    /**
     * Queues the event under its own name.
     */
    void enqueueTrackingEvent(TrackerEvent event);

    void enqueueTrackingEvent(String key, TrackerEvent event);

    boolean isTrackingEventQueued(String key);

    void registerPersistentProperty(String key, String value);

    /**
     * Stores the property only when no value is stored under the key yet.
     */
    void registerPersistentPropertyOnce(String key, String value);

    void registerPersistentPropertyOnce(String key, int value);

    void trackEvent(TrackerEvent event);

    void unregisterPersistentProperty(String key);
}
