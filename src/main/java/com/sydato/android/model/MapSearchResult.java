package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;

/** One row of a map search (session, poi or location); posted on the event bus when picked. */
public class MapSearchResult implements MultipleChoiceView.Item {

    public enum Type { EVENT, POI, LOCATION }

    public final Type type;
    public final long id;
    public final String name;
    public final String time;
    public final int locationId;
    public final int mapId;

    /** Reads the current row of a map search cursor; absent columns give -1 (or no time). */
    MapSearchResult(Type type, Cursor cursor) {
        this.type = type;
        this.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int timeColumn = cursor.getColumnIndex("startTime");
        this.time = timeColumn < 0 ? null : cursor.getString(timeColumn);
        this.locationId = type == Type.LOCATION ? (int) id : intColumn(cursor, "location_id");
        this.mapId = intColumn(cursor, "map_id");
    }

    private static int intColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? -1 : cursor.getInt(index);
    }

    /** All rows of the cursor, which is closed afterwards. */
    static java.util.List<MapSearchResult> readAll(Type type, Cursor cursor) {
        java.util.List<MapSearchResult> results = new java.util.ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                results.add(new MapSearchResult(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    @Override
    public String getTitle() { return name; }

    @Override
    public String getSubtitle() { return hasSubtitle() ? time : null; }

    @Override
    public boolean hasSubtitle() { return time != null && !time.isEmpty(); }
}
