package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/** Posted when the current user's attendee data for a guide (attendee id, import id) was stored anew. */
public class AttendeeDataUpdatedEvent extends Event {
}
