/*
 * Singleton EventBus subscriber that closes the per-guide tracked session, keyed by product
 * identifier, when a guide finishes saving, fails, is cancelled or is deleted. Every handler runs
 * on the main thread. On failure, cancellation and deletion, it also takes any queued tracking
 * event for that identifier, marks it did_complete false and sends it before ending the session.
 */
package com.sydato.android.controller.analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;

import org.greenrobot.eventbus.ThreadMode;

public class MetricsListener {

    /**
     * Created by start(); its constructor registers it with the default EventBus, so it receives
     * events once created.
     */
    private static MetricsListener listener;

    private MetricsListener() {
        EventBus.getDefault().register(this);
    }

    private void cancelDownloadEvent(String productIdentifier) {
        // When nothing is queued under the identifier, no event is tracked.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier);
        if(event != null) {
            event.addProperty("did_complete", Boolean.FALSE);
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    private void handleGuideSaveError(String productIdentifier) {
        cancelDownloadEvent(productIdentifier);
        ((TrackedSessionManager)GuideSessionManager.getInstance(null)).endSession(productIdentifier);
    }

    public static void start() {
        // Only the first call creates and registers the listener; later calls do nothing.
        if(listener == null) {
            listener = new MetricsListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete e){
        // A successful save only ends the session and sends no event from here.
        String productIdentifier = e.guide.getProductIdentifier();
        ((TrackedSessionManager)GuideSessionManager.getInstance(null)).endSession(productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveFailed e) {
        handleGuideSaveError(e.productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDownloadCanceledEvent e) {
        handleGuideSaveError(e.productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDeleted e) {
        String productIdentifier = e.productIdentifier;
        cancelDownloadEvent(productIdentifier);
        ((TrackedSessionManager)GuideSessionManager.getInstance(null)).endSession(productIdentifier);
    }
}
