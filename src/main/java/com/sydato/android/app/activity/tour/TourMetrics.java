/*
 * Builds analytics events for tours and sends them through AnalyticsTrackerUtil under
 * GlobalsUtil.GUIDE_OWNER_ID. Tour starts and audio downloads take two steps: an enqueue call
 * parks a partly built event under a key, and the matching track call later takes it back, adds
 * the rest and sends it. If nothing was parked, that track call does nothing. The other events are
 * built and sent in one call. The autoplay flag set by setAutoPlayAudio is read only by
 * createAudioPlayedTrackerEvent, which returns its event to the caller instead of sending it.
 */
package com.sydato.android.app.activity.tour;

import android.location.Location;

import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.util.GlobalsUtil;

/** Analytics events of tours: start/end, stops reached, audio downloads and plays, skipping. */
public class TourMetrics {

    /**
     * Each constant is both the queue key and the event name, so enqueue and dequeue must use the
     * same one.
     */
    private static final String TOUR_STARTED = "TourStarted";
    private static final String AUDIO_DOWNLOAD = "TourAudioDownloaded";

    /**
     * Copied into each audio-played event built after it is set; events built earlier keep the
     * value they had.
     */
    private boolean autoPlayAudio;

    public void setAutoPlayAudio(boolean autoPlayAudio) {
        this.autoPlayAudio = autoPlayAudio;
    }

    public void enqueueTourStarted() {
        AnalyticsTrackerUtil.enqueueTrackingEvent(TOUR_STARTED, new TrackerEventBuilder().setEvent(TOUR_STARTED).build());
    }

    public void trackTourStarted(long guideId, String productIdentifier, GuideTour tour, @Nullable Location location) {
        // Sends nothing unless enqueueTourStarted first parked an event under TOUR_STARTED.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(TOUR_STARTED);
        if (event != null) {
            track(addTourProperties(event, guideId, productIdentifier, tour, location));
        }
    }

    public void trackTourEnded(long guideId, String productIdentifier, GuideTour tour, @Nullable Location location) {
        track(addTourProperties(new TrackerEventBuilder().setEvent("TourEnded").build(), guideId, productIdentifier, tour, location));
    }

    public void trackTourStopReached(long guideId, String productIdentifier, GuideTourStop tourStop, @Nullable Location location) {
        trackStop("TourStopReached", guideId, productIdentifier, tourStop, location);
    }

    public void trackTourStopDeclaration(long guideId, String productIdentifier, GuideTourStop tourStop, @Nullable Location location) {
        trackStop("TourStopDeclared", guideId, productIdentifier, tourStop, location);
    }

    /**
     * Returned rather than sent, so the caller decides when the play is tracked.
     */
    public TrackerEvent createAudioPlayedTrackerEvent(long guideId, long tourId, @Nullable GuideTourMedia media) {
        TrackerEventBuilder builder = new TrackerEventBuilder()
                .setEvent("TourAudioPlayed")
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId)
                .addProperty("autoplay", autoPlayAudio);
        // Without media the event still carries the guide, tour and autoplay values, only without
        // track or stop ids.
        if (media != null) {
            builder.addProperty("track_id", media.getTrackId()).addProperty("tour_stop_id", media.getTourStopId());
        }
        return builder.build();
    }

    /**
     * Holds the ids known when a download starts; trackAudioDownload adds the outcome once it
     * ends.
     */
    public void enqueueAudioDownload(long guideId, long tourId, long trackId) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(AUDIO_DOWNLOAD, new TrackerEventBuilder()
                .setEvent(AUDIO_DOWNLOAD)
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId)
                .addProperty("track_id", trackId)
                .build());
    }

    public void trackAudioDownload(boolean completed, float progress, long duration, boolean cancelled) {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(AUDIO_DOWNLOAD);
        if (event != null) {
            // The outcome values are added to the dequeued event, so the sent event combines the
            // start ids with the end results.
            event.addProperty("completed", completed)
                    .addProperty("progress", progress)
                    .addProperty("duration", duration)
                    .addProperty("cancelled", cancelled);
            track(event);
        }
    }

    public void trackTourConcludingActionTap(long tourId, int position, String actionName) {
        track(new TrackerEventBuilder()
                .setEvent("TourConcludingActionTapped")
                .addProperty("tour_id", tourId)
                .addProperty("position", position)
                .addProperty("action_name", actionName)
                .build());
    }

    public void trackTourSkipToDestinationOpened(long tourId) {
        track(new TrackerEventBuilder().setEvent("TourSkipToDestinationOpened").addProperty("tour_id", tourId).build());
    }

    public void trackTourSkipToDestinationFollowed(long tourId, long tourStopId) {
        track(new TrackerEventBuilder()
                .setEvent("TourSkipToDestinationFollowed")
                .addProperty("tour_id", tourId)
                .addProperty("tour_stop_id", tourStopId)
                .build());
    }

    /**
     * Reached and declared stops share these properties, and both take the tour id from the stop
     * itself rather than from a parameter.
     */
    private void trackStop(String name, long guideId, String productIdentifier, GuideTourStop tourStop, @Nullable Location location) {
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(name)
                .addProperty("guide_id", guideId)
                .addProperty("product_identifier", productIdentifier)
                .addProperty("tour_id", tourStop.getTourId())
                .addProperty("tour_stop_id", tourStop.getId())
                .addProperty("rank", tourStop.getRank())
                .build();
        track(addLocation(event, location));
    }

    private TrackerEvent addTourProperties(TrackerEvent event, long guideId, String productIdentifier, GuideTour tour, @Nullable Location location) {
        event.addProperty("guide_id", guideId).addProperty("product_identifier", productIdentifier);
        // A null tour leaves tour_id out, while guide and product are still recorded.
        if (tour != null) {
            event.addProperty("tour_id", tour.getId());
        }
        return addLocation(event, location);
    }

    private TrackerEvent addLocation(TrackerEvent event, @Nullable Location location) {
        // A null location leaves latitude and longitude off the event; a null event is returned
        // unchanged.
        if (event != null && location != null) {
            event.addProperty("latitude", location.getLatitude()).addProperty("longitude", location.getLongitude());
        }
        return event;
    }

    /**
     * Every event this class sends passes through here and is attributed to
     * GlobalsUtil.GUIDE_OWNER_ID.
     */
    private void track(TrackerEvent event) {
        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }
}
