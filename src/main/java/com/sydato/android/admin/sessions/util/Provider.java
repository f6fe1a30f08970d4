package com.sydato.android.admin.sessions.util;

/**
 * A view that provides the value it currently holds, e.g. the date or time a picker row shows.
 *
 * @param <T> the type of the value
 */
public interface Provider<T> {

    T getData();
}
