/*
 * Combines a DateView and a TimeView into one picker row whose getData yields the instant of the
 * chosen day and time of day. Setting a zone passes it to both child views and to the joining
 * step.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sydato.android.admin.sessions.util.Provider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A date and a time of day picked side by side; getData joins them in the set zone, or is null
 * until both are set.
 */
public class DateTimeView extends LinearLayout implements Provider<DateTime> {

    private final DateView dateView;
    private final TimeView timeView;
    private DateTimeZone timeZone;

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        dateView = new DateView(context, null);
        timeView = new TimeView(context, null);
        // The date view takes the remaining width by weight 1 while the time view keeps its
        // natural width.
        addView(dateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
        dateView.setTimeZone(timeZone);
        timeView.setTimeZone(timeZone);
    }

    public void setDateTime(DateTime dateTime) {
        // The date view gets the same moment cut to midnight, the time view the full value; null
        // clears both.
        dateView.setDate(dateTime == null ? null : dateTime.withTimeAtStartOfDay());
        timeView.setTime(dateTime);
    }

    @Override
    public DateTime getData() {
        DateTime date = dateView.getData();
        DateTime time = timeView.getData();
        if (date == null || time == null) {
            return null;
        }
        // Without a set zone, the date's own zone is used.
        DateTimeZone zone = timeZone != null ? timeZone : date.getZone();
        // Builds the wall-clock time as if it were UTC, then subtracts the zone's offset at that
        // local time: 14:30 in a zone two hours ahead of UTC gives 12:30 UTC, which shows as 14:30
        // in that zone. Seconds are dropped.
        long local = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                time.getHourOfDay(), time.getMinuteOfHour(), DateTimeZone.UTC).getMillis();
        return new DateTime(local - zone.getOffsetFromLocal(local), zone);
    }
}
