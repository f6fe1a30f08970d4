package com.sydato.android.model;

/** One row of the in-guide search results: a session or poi, or the title row of its group. */
public class GBObject {

    private final String type;
    private final String idString;
    private final String name;
    private final String label;
    private final String catTrack;
    /** True for the title row that starts a group of results sharing one category or track. */
    public final boolean title;

    /**
     * @param type     "event" or "poi"
     * @param catTrack the id of the track (sessions) or category (pois) the row is grouped under
     */
    public GBObject(String type, String idString, String name, String label, String catTrack, boolean title) {
        this.type = type;
        this.idString = idString;
        this.name = name;
        this.label = label;
        this.catTrack = catTrack;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getIdString() {
        return idString;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getCatTrack() {
        return catTrack;
    }
}
