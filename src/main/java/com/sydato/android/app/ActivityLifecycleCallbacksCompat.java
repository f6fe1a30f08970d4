package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link Application.ActivityLifecycleCallbacks} whose callbacks do nothing unless overridden, so
 * an implementation (such as an application class) overrides only the ones it needs.
 */
public interface ActivityLifecycleCallbacksCompat extends Application.ActivityLifecycleCallbacks {

    @Override
    default void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    default void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    default void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    default void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    default void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(@NonNull Activity activity) {
    }
}
