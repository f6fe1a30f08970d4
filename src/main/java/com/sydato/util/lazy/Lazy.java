package com.sydato.util.lazy;

/**
 * One value, created by {@link #create()} on the first {@link #get()} and kept until
 * {@link #clear()}. Creation is synchronized, so concurrent first calls create it once.
 */
public abstract class Lazy<T> {

    private T value;
    private boolean created;

    /**
     * Makes the value. Called at most once between two clears; a null result is kept like any
     * other value.
     */
    protected abstract T create();

    public synchronized T get() {
        if (!created) {
            value = create();
            created = true;
        }
        return value;
    }

    /**
     * Drops the value, so the next {@link #get()} creates a new one.
     */
    public synchronized void clear() {
        value = null;
        created = false;
    }
}
