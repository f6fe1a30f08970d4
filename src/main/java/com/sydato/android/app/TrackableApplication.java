/*
 * Every tracking object is created only when analytics tracking is enabled, and the callbacks here
 * rely on onCreate having built them. Activity pause and resume go to two visibility helpers,
 * which were given this class as their callback. Their foreground and background changes start and
 * end the "AppSession" session and feed the activity and guide tracking processors. When
 * GuideSessionManager completes a session, onSessionComplete dequeues the event queued under the
 * session's uuid, adds timing properties and tracks it.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.GuideTrackingProcessor;
import com.sydato.android.controller.analytics.MetricsListener;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.util.ActivityVisibilityHelper;
import com.sydato.util.ScreenVisibilityHelper;

import java.util.concurrent.TimeUnit;

/**
 * Base application that, when analytics tracking is enabled, tracks app sessions, guide sessions
 * and activity visibility, and reports the queued tracking events with their durations.
 */
public abstract class TrackableApplication extends BaseGuidebookApplication
        implements ActivityLifecycleCallbacksCompat,
                TrackedSessionManager.SessionCallback,
                ScreenVisibilityHelper.ScreenVisibilityCallback,
                ActivityVisibilityHelper.ActivityVisibilityCallback {

    private GuideSessionManager sessionManager;

    private ScreenVisibilityHelper appVisibilityHelper;

    private ActivityVisibilityHelper activityVisibilityHelper;

    private TrackerEvent appSessionEvent;
    private ActivityTrackingProcessor activityTrackingProcessor;
    private GuideTrackingProcessor guideTrackingProcessor;

    /**
     * Delay reported by the screen visibility helper. It is subtracted from every session length
     * before a duration is reported, and stays 0 when tracking is disabled.
     */
    private long checkingDelay = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(this)) {
            sessionManager = GuideSessionManager.getInstance(this);
            appVisibilityHelper = new ScreenVisibilityHelper(this);
            activityVisibilityHelper = new ActivityVisibilityHelper(this);
            checkingDelay = appVisibilityHelper.getCheckingDelay();
            appSessionEvent = createAppSessionEvent();
            activityTrackingProcessor = new ActivityTrackingProcessor(sessionManager);
            // Both processors share the session manager used for the app session.
            guideTrackingProcessor = new GuideTrackingProcessor(sessionManager);
            MetricsListener.start();
            registerActivityLifecycleCallbacks(new TrackableActivityLifecycleCallbacks());
        }
    }

    /**
     * The activity processor sees both the activity coming forward and the one leaving; the guide
     * processor sees only the one coming forward.
     */
    @Override
    public void onActivityForeground(Activity foregroundActivity, Activity backgroundActivity) {
        activityTrackingProcessor.processActivityForeground(foregroundActivity, backgroundActivity);
        guideTrackingProcessor.processActivityForeground(foregroundActivity);
    }
    @Override
    public void onActivityBackground(Activity backgroundActivity, Activity foregroundActivity) {
        activityTrackingProcessor.processActivityBackground(backgroundActivity, foregroundActivity);
        // Here too the guide processor receives the activity that comes forward, not
        // backgroundActivity.
        guideTrackingProcessor.processActivityBackground(foregroundActivity);
    }

    @Override
    public void onScreenForeground(Activity activity) {
        // Sessions are keyed by the event name "AppSession". The matching endSession below
        // completes the session, which leads to onSessionComplete.
        sessionManager.startSession(appSessionEvent.getEventName());
    }

    @Override
    public void onScreenBackground(Activity activity) {
        sessionManager.endSession(appSessionEvent.getEventName());
        // After the app session ends, the guide processor gets the activity that went to the
        // background.
        guideTrackingProcessor.processAppBackground(activity);
    }

    private TrackerEvent createAppSessionEvent() {
        // Sets the field as well as returning it; onCreate assigns the same instance again.
        return appSessionEvent =
                new TrackerEventBuilder().setEvent("AppSession").build();
    }

    /**
     * Empty here; GuidebookApplication overrides it and calls this first.
     */
    @Override
    public void onSessionStarted(TrackedSession session) {
    }

    @Override
    public void onSessionComplete(TrackedSession session, Bundle data) {
        // The app session is reported on the one shared appSessionEvent, with its start time and
        // whole-second duration. Its uuid is not "GuideSession", so it also goes through
        // trackEventWithDuration, which reports any event queued under "AppSession".
        if (session.getUuid().equals(appSessionEvent.getEventName())) {
            AnalyticsTrackerUtil.trackEvent(appSessionEvent
                    .addProperty("start_time", session.getStartTime())
                    .addProperty("duration", getFormattedDuration(session.getSessionLength())));
        }
        if (session.getUuid().equals("GuideSession")) {
            trackGuideSession(session);
        } else {
            trackEventWithDuration(session);
        }
    }

    /**
     * Subtracts the checking delay and truncates to whole seconds, never reporting 0. With a 400
     * ms delay, 5400 ms gives 5000 ms, or 5 s; 1300 ms gives 900 ms, which truncates to 0 and is
     * reported as 1.
     */
    private long getFormattedDuration(long sessionLength) {
        final long duration = TimeUnit.MILLISECONDS.toSeconds(sessionLength - checkingDelay);
        return duration == 0 ? 1 : duration;
    }

    /**
     * Reports an event queued earlier for the session, with a fractional-second duration: 5400 ms
     * with a 400 ms delay gives 5.0. GuideDownload events use the key download_duration instead of
     * duration.
     */
    private void trackEventWithDuration(TrackedSession session) {
        String uuid = session.getUuid();
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid);
        // The preview event is dequeued even when the main event is absent, so in that case it is
        // dropped. It is reported only alongside the main event, only when named
        // PreviewGuideDownload, and with the same key and value.
        TrackerEvent previewEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid + "_preview");
        if (event != null) {
            String durationKey = "duration";
            if (event.getEventName().equals("GuideDownload")) {
                durationKey = "download_duration";
            }
            double duration = (session.getSessionLength() - checkingDelay) / 1000.0d;
            event.addProperty(durationKey, duration);
            AnalyticsTrackerUtil.trackEvent(event);

            if (previewEvent != null && previewEvent.getEventName().equals("PreviewGuideDownload")) {
                previewEvent.addProperty(durationKey, duration);
                AnalyticsTrackerUtil.trackEvent(previewEvent);
            }
        }
    }

    /**
     * Guide sessions get the same start time and whole-second duration as the app session, on the
     * event queued under the session's uuid. With no queued event, nothing is tracked.
     */
    private void trackGuideSession(TrackedSession session) {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(session.getUuid());
        if (event != null) {
            event.addProperty("start_time", session.getStartTime())
                    .addProperty("duration", getFormattedDuration(session.getSessionLength()));
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause, and each resume below, is checked by the screen-level helper first, then the
        // activity-level one.
        appVisibilityHelper.checkScreenPausing(activity);
        activityVisibilityHelper.checkActivityPausing(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        appVisibilityHelper.checkScreenResuming(activity);
        activityVisibilityHelper.checkActivityResuming(activity);
    }
}
