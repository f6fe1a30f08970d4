/*
 * Reports onboarding analytics by hooking into an ObservableActivity's lifecycle. It tracks screen
 * views on resume, sends an exit event on back press or on a sign-in or sign-up result, and queues
 * a pending exit event on pause. Callers must call registerListeners for the lifecycle hooks to
 * run and unregisterListeners to detach them. Every event reports the view state's current screen
 * index plus one.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;

public class OnboardingMetricsProcessor {

    private final OnboardingViewState viewState;
    private final ObservableActivity activity;

    public OnboardingMetricsProcessor(OnboardingViewState viewState, ObservableActivity activity) {
        this.viewState = viewState;
        this.activity = activity;
    }

    /**
     * Keeps the saved state from onPostCreate so onResume can tell a fresh start (null) from a
     * recreation. This stops screen views from being counted again when the activity is rebuilt
     * from saved state.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        private Bundle savedInstance;

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            savedInstance = savedInstanceState;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (savedInstance == null) {
                trackScreenViewed();
            }
        }

        @Override
        public boolean onBackPressed() {
            // Records the exit before the default back handling runs.
            trackOnboardFlowExit("back");
            return super.onBackPressed();
        }

        @Override
        public void onPause() {
            // Queues an exit event with no mode on every pause. trackOnboardFlowExit first calls
            // dequeueTrackingEvent for this same event name before sending its own event with a
            // mode.
            enqueueTrackScreenIndex();
            super.onPause();
        }
    };

    public void unregisterListeners() {
        activity.activityObservable.unregister(activityObserver);
    }

    public void registerListeners() {
        activity.activityObservable.register(activityObserver);
    }

    /**
     * Works out the exit mode from the activity the returned intent resolves to.
     * SignUpForkActivity gives "login", and SignUpActivity or CompleteCreateUserActivity gives
     * "signup". A null intent, an unresolved intent or any other activity sends nothing.
     */
    public void processActivityResult(Intent data) {
        if (data == null) {
            return;
        }

        final ComponentName componentName = data.resolveActivity(activity.getApplicationContext().getPackageManager());

        String mode = "";
        if (componentName != null) {
            if (componentName.getClassName().equals(SignUpForkActivity.class.getName())) {
                mode = "login";
            } else if (componentName.getClassName().equals(SignUpActivity.class.getName())
                    || componentName.getClassName().equals(CompleteCreateUserActivity.class.getName())) {
                mode = "signup";
            }
        }

        if (!TextUtils.isEmpty(mode)) {
            trackOnboardFlowExit(mode);
        }
    }

    public void trackOnboardFlowExit(String mode) {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
        // For example, a current index of 0 is reported as screen_index 1.
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", screenIndex)
                .addProperty("mode", mode)
                .build());
    }

    public void clear() {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
    }

    public void trackScreenViewed() {
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("OnboardScreenViewed")
                .addProperty("screen_index", screenIndex)
                .build());
    }

    private void enqueueTrackScreenIndex() {
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", screenIndex)
                .build());
    }
}
