package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the attendees screen starts (re)loading its lists from the server.
 */
public class AttendeesLoadStartedEvent extends Event {
}
