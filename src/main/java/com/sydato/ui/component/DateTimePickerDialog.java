package com.sydato.ui.component;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Picks a moment in a time zone: {@link #show()} asks for the date, then for the time of day,
 * both starting at the current time in that zone, and reports the result as a DateTime in the
 * zone. Cancelling either step reports nothing.
 */
public class DateTimePickerDialog {

    /**
     * The chosen moment, in the dialog's time zone.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTime dateTime);
    }

    private final Context context;
    private final DateTimeZone timeZone;
    private final OnDateTimeSetListener listener;

    /**
     * A null timeZone means the device's zone.
     */
    public DateTimePickerDialog(Context context, @Nullable DateTimeZone timeZone, OnDateTimeSetListener listener) {
        this.context = context;
        this.timeZone = timeZone != null ? timeZone : DateTimeZone.getDefault();
        this.listener = listener;
    }

    public void show() {
        final DateTime now = DateTime.now(timeZone);
        new CompatDatePickerDialog(context, (view, year, month, dayOfMonth) -> showTimePicker(now, year, month + 1, dayOfMonth),
                now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
    }

    private void showTimePicker(DateTime now, final int year, final int monthOfYear, final int dayOfMonth) {
        new CompatTimePickerDialog(context,
                (hourOfDay, minute) -> {
                    long local = new DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minute, DateTimeZone.UTC).getMillis();
                    listener.onDateTimeSet(new DateTime(local - timeZone.getOffsetFromLocal(local), timeZone));
                },
                now.getHourOfDay(), now.getMinuteOfHour(), DateFormat.is24HourFormat(context)).show();
    }
}
