package com.sydato.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.util.ScreenVisibilityHelper;

/**
 * Each time the app comes back to the foreground after the start, checks again which invite-only
 * guides the user may open, as the app start does.
 */
public class AppInForegroundCallbacks implements Application.ActivityLifecycleCallbacks,
        ScreenVisibilityHelper.ScreenVisibilityCallback {

    private final ScreenVisibilityHelper visibilityHelper = new ScreenVisibilityHelper(this);
    /** The first foreground is the app start, which runs the check itself. */
    private boolean started = false;

    @Override
    public void onScreenForeground(Activity activity) {
        if (started) {
            GuideAccessManager.get().onAppOpened();
        }
        started = true;
    }

    @Override
    public void onScreenBackground(Activity activity) {
        // Nothing to do until the app returns.
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        visibilityHelper.checkScreenResuming(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        visibilityHelper.checkScreenPausing(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
