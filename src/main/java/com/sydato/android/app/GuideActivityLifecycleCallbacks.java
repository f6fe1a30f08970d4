/*
 * Registers a guide-access-revoked receiver for each created guide screen that has a guide, and
 * unregisters it when that screen is destroyed, using a map from screen to receiver to pair the
 * two callbacks.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.attendance.util.GuideAccessBroadcastReceiver;
import com.sydato.android.attendance.util.GuideAccessRevokedIntent;
import com.sydato.module_common.activity.GuideActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each guide screen, while it lives, a {@link GuideAccessBroadcastReceiver}, so the screens
 * of a guide close when the app broadcasts that access to that guide was revoked.
 */
class GuideActivityLifecycleCallbacks implements ActivityLifecycleCallbacksCompat {

    private final Map<Activity, GuideAccessBroadcastReceiver> receivers = new HashMap<>();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof GuideActivity && ((GuideActivity) activity).getGuide() != null) {
            GuideAccessBroadcastReceiver receiver = new GuideAccessBroadcastReceiver((GuideActivity) activity);
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
            ContextCompat.registerReceiver(activity, receiver, new IntentFilter(GuideAccessRevokedIntent.getName()),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            receivers.put(activity, receiver);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // remove() yields null for screens that were never registered, such as those without a
        // guide, and drops the map's reference to the destroyed screen.
        GuideAccessBroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
