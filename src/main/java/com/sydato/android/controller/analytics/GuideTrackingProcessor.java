/*
 * Keeps one "GuideSession" analytics session open while the user is on guide screens and ends it
 * when they leave. Foreground and background callbacks pass in the current activity. A guide
 * screen is any activity whose class is, or extends, one of the listed types. On foreground, the
 * guide id is read from the intent, a session for a different guide is ended, and a new session is
 * started with one queued event. The session manager is cast to TrackedSessionManager for every
 * start and end, so it must be one.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.app.activity.MultipleChoiceActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideTrackingProcessor {

    /**
     * Matched with isAssignableFrom, so subclasses of these activities also count as guide
     * screens.
     */
    private static final List<Class<? extends Activity>> GUIDE_EVENT_TRACKING = new ArrayList<Class<? extends Activity>>() {
        {
            add(GuideActivity.class);
            add(GalleryActivity.class);
            add(EditNoteActivity.class);
            add(MultipleChoiceActivity.class);
            add(SearchableActivity.class);
            add(WebActivity.class);
            add(ContainerActivity.class);
        }
    };

    private final GuideSessionManager sessionManager;

    /**
     * Id of the guide whose session is open; 0 means no guide known yet, and it is also what
     * getGuideId returns on failure.
     */
    private int currentGuideId = 0;

    public GuideTrackingProcessor(GuideSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    private void finishSessionTracking(Activity activity) {
        // Backgrounding a guide screen keeps the session open, so moving from one guide screen to
        // another does not end it.
        if (!isGuideSession(activity)) {
            ((TrackedSessionManager) sessionManager).endSession("GuideSession");
        }
    }

    private int getGuideId(Activity activity) {
        // Stays 0 when the activity or its intent is null, or when reading GuideParams throws a
        // RuntimeException, which is printed and swallowed.
        int guideId = 0;
        try {
            if (activity != null && activity.getIntent() != null) {
                final GuideParams guideParams = new GuideParams(activity.getIntent().getExtras());
                guideId = guideParams.getGuide().getGuideId();
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }

        return guideId;
    }

    private boolean isGuideSession(Activity activity) {
        for (final Class<? extends Activity> guideActivityClass : GUIDE_EVENT_TRACKING) {
            if (activity != null && guideActivityClass.isAssignableFrom(activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    private void startSessionTracking(Activity activity) {
        if (isGuideSession(activity)) {
            final int guideId = getGuideId(activity);
            // A change of guide closes the old session first: current 12 then guide 15 ends 12's
            // session, but a current id of 0 ends nothing.
            if ((currentGuideId != 0) && (currentGuideId != guideId)) {
                ((TrackedSessionManager) (sessionManager)).endSession("GuideSession");
            }
            currentGuideId = guideId;

            // Starts the session and enqueues the event only when no "GuideSession" event is
            // already queued, so a repeat foreground adds no second event.
            if (!AnalyticsTrackerUtil.isTrackingEventQueued("GuideSession")) {
                ((TrackedSessionManager) (sessionManager)).startSession("GuideSession");

                TrackerEventBuilder eventBuilder = new TrackerEventBuilder().setEvent("GuideSession");
                // An unknown guide (id 0) gives an event without a guide_id property.
                if (currentGuideId > 0) {
                    eventBuilder.addProperty("guide_id", currentGuideId);
                }

                AnalyticsTrackerUtil.enqueueTrackingEvent(eventBuilder.build(), GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    }

    public void processActivityBackground(Activity activity) {
        finishSessionTracking(activity);
    }

    public void processActivityForeground(Activity activity) {
        startSessionTracking(activity);
    }

    /**
     * Ends the session whatever activity is passed in.
     */
    public void processAppBackground(Activity activity) {
        ((TrackedSessionManager) sessionManager).endSession("GuideSession");
    }
}
