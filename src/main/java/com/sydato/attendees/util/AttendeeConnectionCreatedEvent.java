package com.sydato.attendees.util;

import com.sydato.util.eventbus.Event;

/**
 * Posted after a connection request to another attendee was accepted and the connection exists.
 */
public class AttendeeConnectionCreatedEvent extends Event {
}
