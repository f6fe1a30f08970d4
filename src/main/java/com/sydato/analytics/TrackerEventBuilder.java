package com.sydato.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects an event name and its properties, and makes a {@link TrackerEvent} from them.
 */
public class TrackerEventBuilder {

    private String eventName;

    private final Map<String, Object> properties = new HashMap<>();

    public TrackerEventBuilder setEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Adds or replaces a property; a later value for the same key wins.
     */
    public TrackerEventBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * Returns null when no event name has been set, since an event without a name cannot be
     * tracked or queued. Each call makes a new event with its own copy of the properties.
     */
    public TrackerEvent build() {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        return new TrackerEvent(eventName, properties);
    }
}
