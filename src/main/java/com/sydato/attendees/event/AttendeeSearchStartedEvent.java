package com.sydato.attendees.event;

/**
 * Posted when the attendees search opens; the list hides its alphabet scroller and banner.
 */
public class AttendeeSearchStartedEvent {
}
