/*
 * Sends the review prompt's analytics events through AnalyticsTrackerUtil. Each public method
 * fixes one event name and builds the event with TrackerEventBuilder. The displayed event carries
 * only attempt_count, and the three other events also carry the rating through trackRated.
 */
package com.sydato.experiments.appReview;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;

/**
 * Analytics events of the in-app review prompt. attempt_count is which prompt this is (1 for the
 * first), rating the star rating the user had chosen in it.
 */
public class ReviewSolicitationMetrics {

    private static final String ATTEMPT_COUNT = "attempt_count";
    private static final String RATING = "rating";

    public void reviewPromptDisplayed(int attemptCount) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ReviewPromptDisplayed")
                .addProperty(ATTEMPT_COUNT, attemptCount)
                .build());
    }

    public void reviewLinkTapped(int attemptCount, int rating) {
        trackRated("ReviewLinkTapped", attemptCount, rating);
    }

    public void feedbackLinkTapped(int attemptCount, int rating) {
        trackRated("FeedbackLinkTapped", attemptCount, rating);
    }

    public void reviewPromptDismissed(int attemptCount, int rating) {
        trackRated("ReviewPromptDismissed", attemptCount, rating);
    }

    /**
     * The three rated events share this builder, so they carry attempt_count and rating under the
     * same keys.
     */
    private void trackRated(String eventName, int attemptCount, int rating) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent(eventName)
                .addProperty(ATTEMPT_COUNT, attemptCount)
                .addProperty(RATING, rating)
                .build());
    }
}
