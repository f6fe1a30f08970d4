package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/** Posted when the user closes the invite-only screen of a guide. */
public class CloseGuideInviteEvent extends Event {
}
