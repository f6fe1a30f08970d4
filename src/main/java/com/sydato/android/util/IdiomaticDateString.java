/*
 * Formats a date-time for display, choosing between a full date, a time only, or the localized
 * word for tomorrow. Callers pass the time to show, a reference current date, a zone, the user's
 * own current date, a formatter and an hour offset, then call getDateStringWithWords or
 * getDateTimeStringWithWords. Both fall back to formatter output unless the device zone matches
 * the given zone, both current dates agree and the time lands exactly one calendar day after the
 * current date.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sydato.android.R;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Encapsulates the logic of converting a LocalDateTime to the correct formatted string given
 * a set of conditions regarding timezone, current date, and current locale.
 */
public class IdiomaticDateString {

    private FormatDateTime formatter;
    private Context context;
    private LocalDateTime time;
    private LocalDate currentDate;
    private DateTimeZone timeZone;
    private LocalDate userCurrentDate;
    /**
     * Hours subtracted from the time before deciding its day, so early-morning times can count as
     * the previous day; with an offset of 3, 02:00 on the 11th is compared as the 10th.
     */
    private int hourOffset;

    public IdiomaticDateString(Context context, LocalDateTime time, LocalDate currentDate,
                               DateTimeZone dateTimeZone, LocalDate localDate,
                               FormatDateTime formatter, int hourOffset) {
        this.context = context;
        this.time = time;
        this.currentDate = currentDate;
        this.timeZone = dateTimeZone;
        this.userCurrentDate = localDate;
        this.formatter = formatter;
        this.hourOffset = hourOffset;
    }

    private String getDateString() {
        // if we're in different years, we want to display the year along with the month and day
        if (time.getYear() != currentDate.getYear()) {
            return formatter.formatDateString(context, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        } else {
            return formatter.formatDateString(context, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
    }

    private String getDateTimeString() {
        // An empty string means the offset-shifted time falls on the current date, in which case
        // only the time of day is formatted.
        String dateString = needsDateString() ? getDateString() : "";
        if (!TextUtils.isEmpty(dateString)) {
            return dateString;
        } else {
            return formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
    }

    private boolean needsDateString() {
        return !time.minusHours(hourOffset).toLocalDate().isEqual(currentDate);
    }

    public String getDateStringWithWords() {
        // same time zone, same current day for user and guide, same year, and exactly one day ahead
        if (!DateTimeZone.getDefault().equals(timeZone)
                || !userCurrentDate.isEqual(currentDate)
                || time.getYear() != currentDate.getYear()
                || Days.daysBetween(currentDate, time.toLocalDate()).getDays() != 1) {
            return getDateString();
        } else {
            return context.getString(R.string.TOMORROW);
        }
    }

    public String getDateTimeStringWithWords() {
        // Unlike getDateStringWithWords, this compares the offset-shifted day and does not require
        // the same year; a time on the current day is routed to the time-only output.
        if (!DateTimeZone.getDefault().equals(timeZone)
                || !needsDateString()
                || !userCurrentDate.isEqual(currentDate)
                || Days.daysBetween(currentDate, time.minusHours(hourOffset).toLocalDate()).getDays() != 1) {
            return getDateTimeString();
        } else {
            return context.getString(R.string.TOMORROW);
        }
    }

}
