/*
 * Installs a recording AnalyticsTracker on the shared AnalyticsTrackerFactory. It then sends
 * credential-submitted events through SignUpMetrics, which is backed by DefaultMetrics. The IGNORE
 * flow sends nothing. A flow parsed from the property value "social_media" sends
 * AccountSetupCredentialsSubmitted, with the flow in setup_method and the provider name in
 * social_provider.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.analytics.TrackerEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up events reach the application's analytics tracker through DefaultMetrics. */
@RunWith(RobolectricTestRunner.class)
public class SignUpMetricsTest {
    /**
     * Events that reach trackEvent, in the order they arrive.
     */
    private final List<TrackerEvent> sent = new ArrayList<>();

    @Test
    public void credentialsSubmittedIsTrackedUnlessTheFlowIsIgnored() {
        // Installed before any metric is sent, so every tracked event lands in the sent list. Only
        // trackEvent records anything: the queue methods keep nothing, and isTrackingEventQueued
        // always answers false.
        AnalyticsTrackerFactory.getInstance().setTracker(new AnalyticsTracker() {
            @Override public void trackEvent(TrackerEvent event) { sent.add(event); }
            @Override public TrackerEvent dequeueTrackingEvent(String key) { return null; }
            @Override public void enqueueTrackingEvent(TrackerEvent event) { }
            @Override public void enqueueTrackingEvent(String key, TrackerEvent event) { }
            @Override public boolean isTrackingEventQueued(String key) { return false; }
            @Override public void registerPersistentProperty(String key, String value) { }
            @Override public void registerPersistentPropertyOnce(String key, String value) { }
            @Override public void registerPersistentPropertyOnce(String key, int value) { }
            @Override public void unregisterPersistentProperty(String key) { }
        });
        SignUpMetrics metrics = new SignUpMetrics(new DefaultMetrics());

        // The IGNORE flow must produce no event at all.
        metrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.IGNORE);
        assertTrue(sent.isEmpty());

        // fromProperty maps "social_media" back to its flow, and the extra argument becomes the
        // social_provider property.
        metrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.fromProperty("social_media"), "twitter");
        assertEquals(1, sent.size());
        assertEquals("AccountSetupCredentialsSubmitted", sent.get(0).getEventName());
        assertEquals("social_media", sent.get(0).getProperty("setup_method"));
        assertEquals("twitter", sent.get(0).getProperty("social_provider"));
    }
}
