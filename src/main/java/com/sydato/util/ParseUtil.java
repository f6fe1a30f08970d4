package com.sydato.util;

/**
 * Lenient parsing of ids kept as text.
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    /**
     * The id as a long, e.g. " 42 " gives 42. A null, empty or non-numeric string gives -1, so
     * callers can skip it by checking for a negative id.
     */
    public static long parseIdLong(String id) {
        if (id == null) {
            return -1L;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
