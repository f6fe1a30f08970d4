package com.sydato.util;

/**
 * Receives every value a {@link SmartObservable} is set to, including null when it is cleared.
 */
public interface SmartObserver<T> {
    void update(T data);
}
