package com.sydato.attendees.event;

/**
 * Posted by the empty connections state's button; the attendees screen switches to the list of all attendees.
 */
public class AddConnectionsEvent {
}
