package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/** Posted (sticky) when a guide screen closes because access to the guide was revoked. */
public class GuideClosedEvent extends Event {
}
