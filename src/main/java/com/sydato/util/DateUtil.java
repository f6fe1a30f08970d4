package com.sydato.util;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.ISODateTimeFormat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date parsing and formatting. "Builder" time strings are the ISO 8601 timestamps the guide builder
 * backend sends and accepts, e.g. "2024-06-01T09:00:00+00:00"; a string without an offset is
 * read as UTC.
 */
public final class DateUtil {

    /**
     * Prints an instant in UTC as "yyyy-MM-dd'T'HH:mm:ss+00:00". Parses any ISO 8601 date-time,
     * with or without fraction and offset; with no offset the time is taken as UTC. A parsed
     * DateTime keeps the offset the string carried.
     */
    public static final DateTimeFormatter builderDateTimeFormat = new DateTimeFormatterBuilder()
            .append(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").getPrinter(),
                    ISODateTimeFormat.dateTimeParser().getParser())
            .toFormatter()
            .withLocale(Locale.US)
            // The UTC chronology makes printing use UTC and parsing default to it; withZoneUTC()
            // cannot be used, since it would also discard the offsets that parsing keeps.
            .withChronology(ISOChronology.getInstanceUTC())
            .withOffsetParsed();

    private DateUtil() {
    }

    public static String dateTimeToBuilderTimeString(DateTime dateTime) {
        return builderDateTimeFormat.print(dateTime);
    }

    /**
     * Throws IllegalArgumentException for a string that is not ISO 8601.
     */
    public static DateTime builderTimeStringToDateTime(String timeString) {
        return builderDateTimeFormat.parseDateTime(timeString);
    }

    /**
     * Parses an ISO 8601 date-time such as "2024-06-01T09:30:00Z"; with no offset the time is
     * taken as UTC. Returns null for a null or unparsable string.
     */
    public static Date iso8601WithT_ToDate(String timeString) {
        if (timeString == null) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(timeString.trim()).toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Parses a guide-zoned time string, a wall-clock time such as "2024-06-01T09:30:00", as a time
     * on the device's clock. A string with an offset is read at that offset. Returns null for a
     * null or unparsable string.
     */
    public static Date getLocalizedDate(Context context, String timeString) {
        if (timeString == null) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser()
                    .withZone(DateTimeZone.getDefault())
                    .parseDateTime(timeString.trim())
                    .toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * True when the date lies from now up to one hour ahead. A null date gives false.
     */
    public static boolean isInNextHour(Date date) {
        if (date == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long time = date.getTime();
        return time >= now && time <= now + TimeUnit.HOURS.toMillis(1);
    }

    /**
     * The date in the default locale's medium style, e.g. "Jun 1, 2024".
     */
    public static String getDateString(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * A start-end range in the given zone (the device's zone when null), in the default locale:
     * "Jun 1, 2024, 9:00 AM - 5:00 PM" within one day, otherwise
     * "Jun 1, 2024, 9:00 AM - Jun 2, 2024, 5:00 PM". With showTimeZone the zone's short name
     * follows, e.g. " CDT".
     */
    public static String getDateTimeRangeString(Date start, Date end, DateTimeZone zone, boolean showTimeZone) {
        TimeZone timeZone = zone != null ? zone.toTimeZone() : TimeZone.getDefault();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);

        String startDate = dateFormat.format(start);
        StringBuilder builder = new StringBuilder()
                .append(startDate)
                .append(", ")
                .append(timeFormat.format(start))
                .append(" - ");
        if (end != null) {
            String endDate = dateFormat.format(end);
            if (!endDate.equals(startDate)) {
                builder.append(endDate).append(", ");
            }
            builder.append(timeFormat.format(end));
        }
        if (showTimeZone) {
            builder.append(' ').append(timeZone.getDisplayName(timeZone.inDaylightTime(start), TimeZone.SHORT));
        }
        return builder.toString();
    }

    /**
     * The time of day, following the device's 12/24-hour setting, e.g. "9:30 AM" or "09:30".
     */
    public static String formatTime(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The time of day in the device's own time format, e.g. "9:30 AM" or "09:30".
     */
    public static String getLocalizedTimeString(Context context, Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * The date in the DateTime's own zone, long style, e.g. "June 1, 2024".
     */
    public static String formatStartDate(DateTime dateTime) {
        return DateTimeFormat.longDate().withLocale(Locale.getDefault()).print(dateTime);
    }

    /**
     * DateUtils.formatDateTime with the given DateUtils.FORMAT_ flags.
     */
    public static String formatDateTime(Context context, Date date, int flags) {
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * DateUtils.formatDateRange with the given DateUtils.FORMAT_ flags.
     */
    public static String formatDateRange(Context context, Date start, Date end, int flags) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(), flags);
    }

    /**
     * Day boundaries between start and end when each day starts resetHours after midnight. With
     * a reset of 4, 23:00 to 03:00 the next night is 0 days and 23:00 to 05:00 is 1 day.
     */
    public static int getDaysBetween(LocalDateTime start, LocalDateTime end, int resetHours) {
        LocalDate startDay = start.minusHours(resetHours).toLocalDate();
        LocalDate endDay = end.minusHours(resetHours).toLocalDate();
        return Days.daysBetween(startDay, endDay).getDays();
    }

    /**
     * The number of calendar days from start to end, counting both: the same day gives 1 and the
     * next day gives 2.
     */
    public static int getDateRange(Calendar start, Calendar end) {
        long days = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
        return (int) days + 1;
    }

    /**
     * Midnight GMT of the date.
     */
    public static Calendar localDateToGMTCalendar(LocalDate date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
