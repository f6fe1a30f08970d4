package com.sydato.util;

/**
 * Shared constant mappings.
 */
public final class Constants {

    /**
     * Note types: a note on a session, a note on a point of interest, and a free-standing note.
     */
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_POI = 2;
    private static final int TYPE_NOTE = 3;

    private Constants() {
    }

    /**
     * Maps a module type to its note type: "event" gives 1 and "poi" gives 2; any other type is a
     * free-standing note, 3.
     */
    public static int stringToIntType(String type) {
        if ("event".equals(type)) {
            return TYPE_EVENT;
        }
        if ("poi".equals(type)) {
            return TYPE_POI;
        }
        return TYPE_NOTE;
    }
}
