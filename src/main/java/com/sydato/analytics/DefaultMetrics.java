package com.sydato.analytics;

/**
 * Sends events to the application's analytics tracker.
 */
public class DefaultMetrics implements Metrics {

    @Override
    public void trackEvent(TrackerEvent event) {
        AnalyticsTrackerUtil.trackEvent(event);
    }
}
