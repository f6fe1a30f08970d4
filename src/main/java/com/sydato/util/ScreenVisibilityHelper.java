package com.sydato.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells when the app as a whole comes to the foreground and when it leaves it, from the pause and
 * resume of its activities. Moving from one activity to another pauses the first before the
 * second resumes, so a pause only counts as leaving once no activity has resumed within the
 * checking delay. The background callback therefore arrives that delay late.
 */
public class ScreenVisibilityHelper {

    public interface ScreenVisibilityCallback {
        /**
         * The app came to the foreground, showing the activity.
         */
        void onScreenForeground(Activity activity);

        /**
         * The app left the foreground; the activity was the last one shown.
         */
        void onScreenBackground(Activity activity);
    }

    private static final long CHECKING_DELAY_MS = 1000;

    private final ScreenVisibilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean inForeground = false;
    private Runnable pendingBackgroundCheck;

    public ScreenVisibilityHelper(ScreenVisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * How long after the last pause the app is judged to be in the background, in milliseconds.
     */
    public long getCheckingDelay() {
        return CHECKING_DELAY_MS;
    }

    /**
     * Call from every activity's onResume. Cancels a pending background check; the foreground
     * callback comes only when the app was in the background.
     */
    public void checkScreenResuming(Activity activity) {
        cancelPendingCheck();
        if (!inForeground) {
            inForeground = true;
            callback.onScreenForeground(activity);
        }
    }

    /**
     * Call from every activity's onPause. Unless another activity resumes within the checking
     * delay, the background callback follows for this activity.
     */
    public void checkScreenPausing(final Activity activity) {
        cancelPendingCheck();
        pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                pendingBackgroundCheck = null;
                if (inForeground) {
                    inForeground = false;
                    callback.onScreenBackground(activity);
                }
            }
        };
        handler.postDelayed(pendingBackgroundCheck, CHECKING_DELAY_MS);
    }

    private void cancelPendingCheck() {
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
            pendingBackgroundCheck = null;
        }
    }
}
