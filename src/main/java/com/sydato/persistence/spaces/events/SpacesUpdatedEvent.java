package com.sydato.persistence.spaces.events;

/**
 * Posted (sticky) by the {@link com.sydato.persistence.spaces.SpacesManager} when a space was
 * added, replaced by a newer copy, or removed. Subscribers read the spaces from the manager.
 */
public class SpacesUpdatedEvent {
}
