package com.sydato.analytics;

/**
 * What metrics classes send their events through.
 */
public interface Metrics {

    void trackEvent(TrackerEvent event);
}
