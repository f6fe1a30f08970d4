package com.sydato.attendees.event;

/**
 * Posted when the attendees search closes; the list shows its alphabet scroller again.
 */
public class AttendeeSearchFinishedEvent {
}
