package com.sydato.attendees.suggestedconnections;

/**
 * Asks the attendees adapter to drop its suggested connections row.
 */
public class HideSuggestedConnectionViewEvent {
}
