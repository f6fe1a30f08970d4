package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/** Posted (sticky) after any check or change of the user's guide access. */
public class GuideAccessUpdatedEvent extends Event {
}
