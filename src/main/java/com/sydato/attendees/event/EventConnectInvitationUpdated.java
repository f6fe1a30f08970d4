package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/** Posted when one of the current user's connect invitations was sent, accepted, declined or withdrawn. */
public class EventConnectInvitationUpdated extends Event {
}
