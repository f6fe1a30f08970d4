package com.sydato.android.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The schedule rows picked for My Schedule, by their position in the listed rows.
 */
public class MyScheduleData {

    private final List<ScheduleRowData> rows;
    private final List<Integer> positions;

    public MyScheduleData(List<ScheduleRowData> rows, List<Integer> positions) {
        this.rows = rows;
        this.positions = new ArrayList<>(positions);
    }

    public List<Integer> getPositions() {
        return positions;
    }

    /** The event id of the row at the position in the listed rows. */
    public long getEventId(int position) {
        return rows.get(position).eventId;
    }

    /** The start of the index-th picked row. */
    public Date getStartDate(int index) {
        return rows.get(positions.get(index)).startDate;
    }
}
