package com.sydato.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A named analytics event. The map entries are the event's properties; the name is held apart
 * from them.
 */
public class TrackerEvent extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private final String eventName;

    TrackerEvent(String eventName, Map<String, Object> properties) {
        super(properties);
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Adds or replaces a property and returns this event, so calls can be chained.
     */
    public TrackerEvent addProperty(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * The property's value as a string, or null when the property is absent or null.
     */
    public String getProperty(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A copy of the properties; changing it does not change the event.
     */
    public Map<String, Object> getProperties() {
        return new HashMap<>(this);
    }
}
