package com.sydato.attendees.event;

/**
 * Posted from the empty attendees state when the user asks to make their profile public.
 */
public class PublicVisibilityEvent {
}
