/*
 * Entry points that start ad hoc schedule sync through AdHocScheduleItemAsyncEdge: upload,
 * download or both. Each call does nothing unless a user is logged in. Otherwise it passes the
 * application context, the shared session state and the EventAlertAlarm class.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;

public class AdHocScheduleUtil {

    public static void syncUp(Context context) {
        // Passing the application context means no activity context reaches the edge obtained from
        // getInstance.
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AdHocScheduleItemAsyncEdge.getInstance(
                context.getApplicationContext(),
                BaseSessionState.getInstance(),
                EventAlertAlarm.class
            ).syncUp();
        }
    }

    public static void syncDown(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AdHocScheduleItemAsyncEdge.getInstance(
                context.getApplicationContext(),
                BaseSessionState.getInstance(),
                EventAlertAlarm.class
            ).syncDown();
        }
    }

    public static void syncUpDown(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AdHocScheduleItemAsyncEdge.getInstance(
                context.getApplicationContext(),
                BaseSessionState.getInstance(),
                EventAlertAlarm.class
            ).syncUpDown();
        }
    }

}
