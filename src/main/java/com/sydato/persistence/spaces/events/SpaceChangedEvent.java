package com.sydato.persistence.spaces.events;

/**
 * Posted (sticky) by the {@link com.sydato.persistence.spaces.SpacesManager} when another space
 * becomes current. Subscribers read the new current space from the manager.
 */
public class SpaceChangedEvent {
}
