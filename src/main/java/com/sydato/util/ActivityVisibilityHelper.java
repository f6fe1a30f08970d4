package com.sydato.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tells which activity takes over from which, from the pause and resume of the app's activities:
 * when one activity pauses and another resumes, the first went to the background and the second
 * came to the foreground.
 */
public class ActivityVisibilityHelper {

    public interface ActivityVisibilityCallback {
        /**
         * The activity came to the foreground, replacing backgroundActivity (null when the app is
         * starting or the same activity is resuming again).
         */
        void onActivityForeground(Activity foregroundActivity, Activity backgroundActivity);

        /**
         * The activity went to the background, replaced by foregroundActivity.
         */
        void onActivityBackground(Activity backgroundActivity, Activity foregroundActivity);
    }

    private final ActivityVisibilityCallback callback;

    /**
     * The activity paused most recently and not yet followed by another resume.
     */
    private WeakReference<Activity> pausedActivity;

    public ActivityVisibilityHelper(ActivityVisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * Call from every activity's onPause.
     */
    public void checkActivityPausing(Activity activity) {
        pausedActivity = new WeakReference<>(activity);
    }

    /**
     * Call from every activity's onResume. When a different activity paused before it, that one
     * is reported as going to the background first, then this one as coming to the foreground.
     * The same activity resuming again (after a dialog, or when the app returns to it) is reported
     * as coming to the foreground with no background activity.
     */
    public void checkActivityResuming(Activity activity) {
        Activity previous = pausedActivity != null ? pausedActivity.get() : null;
        pausedActivity = null;
        if (previous == activity) {
            previous = null;
        }
        if (previous != null) {
            callback.onActivityBackground(previous, activity);
        }
        callback.onActivityForeground(activity, previous);
    }
}
