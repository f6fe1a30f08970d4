package com.sydato.persistence.util;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;

/**
 * The user's My Schedule sync with the backend, and the versions that mark schedule items changed
 * on the device for it. Syncs run in the background and only while a user is signed in.
 */
public final class ScheduleSyncUtil {

    private ScheduleSyncUtil() {
    }

    /**
     * The received version for a My Schedule item changed on the device now.
     */
    public static long getNextVersion(Context context) {
        return MyScheduleItemAsyncEdge.getNextVersion(context);
    }

    /**
     * The received version for an ad-hoc schedule item changed on the device now.
     */
    public static long getAdHocScheduleItemNextVersion(Context context) {
        return AdHocScheduleItemAsyncEdge.getNextVersion(context);
    }

    /**
     * Fetches the My Schedule changes made elsewhere; their reminders are set for
     * {@code alarmClass}.
     */
    public static void syncDown(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, alarmClass).syncDown();
    }

    /** Sends the My Schedule changes made on the device. */
    public static void syncUp(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, alarmClass).syncUp();
    }

    public static void syncUpDown(Context context, BaseSessionState sessionState, Class<?> alarmClass) {
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, alarmClass).syncUpDown();
    }
}
