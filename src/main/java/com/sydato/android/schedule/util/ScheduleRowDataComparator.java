package com.sydato.android.schedule.util;

import com.sydato.android.model.ScheduleRowData;

import java.util.Comparator;

/**
 * Orders schedule rows by section header, then start time, then title; rows without a start come
 * last within their section.
 */
public class ScheduleRowDataComparator implements Comparator<ScheduleRowData> {

    @Override
    public int compare(ScheduleRowData a, ScheduleRowData b) {
        int byHeader = Long.compare(a.headerId, b.headerId);
        if (byHeader != 0) {
            return byHeader;
        }
        if (a.startDate != null && b.startDate != null) {
            int byStart = a.startDate.compareTo(b.startDate);
            if (byStart != 0) {
                return byStart;
            }
        } else if (a.startDate != null || b.startDate != null) {
            return a.startDate != null ? -1 : 1;
        }
        return a.eventTitleString.compareToIgnoreCase(b.eventTitleString);
    }
}
