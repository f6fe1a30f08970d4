package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/** Posted (sticky) when a magic-link token is rejected, so the invite screen can say so. */
public class MagicLinkInvalidEvent extends Event {
}
