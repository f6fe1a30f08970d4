package com.sydato.persistence.cache;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The values a cache keeps about itself (such as the time of its last update check), by key,
 * stored apart from the cached entries.
 */
public class CacheMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> values = new HashMap<>();

    public CacheMetadata() {
    }

    /**
     * Sets the value of the key, replacing its earlier value.
     */
    public void add(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value of the key, or null when it has none.
     */
    public Object get(String key) {
        return values.get(key);
    }
}
