package com.sydato.util.lazy;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily created value per scope key (for example one per guide id). {@link #create(Object)}
 * runs on the first {@link #get(Object)} for a key; the value is then kept for that key until it
 * is cleared. Access is synchronized.
 *
 * @param <T> the value type
 * @param <S> the scope key type
 */
public abstract class ScopedLazy<T, S> {

    private final Map<S, T> values = new HashMap<>();

    /**
     * Makes the value for the scope. A null result is kept like any other value.
     */
    protected abstract T create(S scope);

    public synchronized T get(S scope) {
        if (values.containsKey(scope)) {
            return values.get(scope);
        }
        T value = create(scope);
        values.put(scope, value);
        return value;
    }

    /**
     * Drops the value of one scope; the next get for it creates a new one.
     */
    public synchronized void clear(S scope) {
        values.remove(scope);
    }

    /**
     * Drops the values of every scope.
     */
    public synchronized void clear() {
        values.clear();
    }
}
