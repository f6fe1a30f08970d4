package com.sydato.android.app.activity.guide.details.session;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user's schedule changed (a session added or removed, a reminder changed, or the
 * signed-in user changed), so views showing a session's schedule state refresh it.
 */
public class MyScheduleUpdateEvent extends Event {
}
