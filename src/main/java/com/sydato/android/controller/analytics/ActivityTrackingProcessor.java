package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.persistence.GuideSessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the screens whose tracking event is queued when they are opened (see
 * {@link com.sydato.analytics.AnalyticsTrackerUtil#enqueueTrackingEvent}): while such a screen is
 * in the foreground a session named after its event runs. When another screen takes over the
 * session ends, and the application sends the queued event with the session's duration.
 * <p>
 * Screens are matched by class name, so this class does not depend on the screens themselves.
 */
public class ActivityTrackingProcessor {

    /**
     * Screen class name to the name of the event (and session) that times it.
     */
    private static final Map<String, String> TIMED_SCREENS = new HashMap<String, String>() {
        {
            // Queued by SignUpActivity.start with the sign-up context.
            put("com.sydato.android.registration.SignUpActivity", "GuideUserSignup");
            // Queued by the onboarding screen's metrics when it pauses.
            put("com.sydato.android.registration.SignUpForkActivity", "GuidebookOnboardFlowExit");
            // Queued by the guide's sponsor banner when tapped: the sponsor's page it opens.
            put("com.sydato.android.app.activity.WebViewActivity", "BannerTapped");
        }
    };

    private final GuideSessionManager sessionManager;

    public ActivityTrackingProcessor(GuideSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    private static String sessionName(Activity activity) {
        return activity != null ? TIMED_SCREENS.get(activity.getClass().getName()) : null;
    }

    private static boolean sameScreen(Activity activity, Activity other) {
        return other != null && other.getClass() == activity.getClass();
    }

    /**
     * A timed screen coming to the foreground starts its session; moving between two instances of
     * the same screen keeps the running one.
     */
    public void processActivityForeground(Activity foregroundActivity, Activity backgroundActivity) {
        String name = sessionName(foregroundActivity);
        if (name != null && !sameScreen(foregroundActivity, backgroundActivity)) {
            sessionManager.startSession(name);
        }
    }

    /**
     * A timed screen replaced by a different screen ends its session.
     */
    public void processActivityBackground(Activity backgroundActivity, Activity foregroundActivity) {
        String name = sessionName(backgroundActivity);
        if (name != null && !sameScreen(backgroundActivity, foregroundActivity)) {
            sessionManager.endSession(name);
        }
    }
}
