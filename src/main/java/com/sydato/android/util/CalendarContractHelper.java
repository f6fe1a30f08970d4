/*
 * Reads the session's name, location and guide-zoned times. All-day sessions become whole UTC days
 * covering their guide-zone dates; other sessions keep their exact instants, tagged with the
 * device time zone.
 */
package com.sydato.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/** Turns a schedule session into the values of a device calendar event. */
public final class CalendarContractHelper {

    private CalendarContractHelper() {
    }

    public static ContentValues getValuesFor(Context context, long calendarId, GuideEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.getName());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocationString());
        // A null all-day flag counts as not all-day.
        boolean allDay = Boolean.TRUE.equals(event.getAllDay());
        DateTime start = event.getGuideZonedStartTime();
        DateTime end = event.getGuideZonedEndTime();
        if (allDay) {
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            // Takes the calendar date in the guide's zone, not the device's, and pins it to UTC
            // midnight.
            values.put(CalendarContract.Events.DTSTART,
                    start.toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
            // The end is exclusive, so it is the midnight after the end date; with no end, the
            // event lasts one day.
            values.put(CalendarContract.Events.DTEND,
                    (end != null ? end : start).toLocalDate().plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
        } else {
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.DTSTART, start.getMillis());
            // With no end time, the event has zero length.
            values.put(CalendarContract.Events.DTEND, (end != null ? end : start).getMillis());
        }
        return values;
    }
}
