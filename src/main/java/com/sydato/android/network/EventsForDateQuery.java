/*
 * Builds SQL condition strings that select a guide's events for one schedule day, optionally
 * limited to tracks and to the user's visible My Schedule items. The constructor fixes the day
 * window as SQL datetime strings. getFullQuery and getFullMyScheduleQuery assemble, in that order,
 * the time-window filter, the optional track filter, the optional My Schedule filter and an
 * ordering. The strings begin with a condition and refer to the event table as T, so the caller
 * supplies the select clause with that alias.
 */
package com.sydato.android.network;

import org.greenrobot.greendao.query.QueryBuilder;

import com.sydato.android.parsing.SqlDateTimeFormatter;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class EventsForDateQuery {
    /**
     * The window's start and end, formatted by SqlDateTimeFormatter and compared through SQLite's
     * datetime().
     */
    private final String dayStartTime;
    private final String dayEndTime;
    private final long[] trackIds;
    private final LocalDate date;
    private final int guideId;

    public EventsForDateQuery(final LocalDate date, final int dayStartHour, final int guideId, final long[] trackIds, final DateTimeZone dateTimeZone) {
        this.date = date;

        // The day runs from dayStartHour on this date to dayStartHour on the next date
        LocalDateTime start = date.toLocalDateTime(new LocalTime(dayStartHour, 0));
        dayStartTime = start.toString(SqlDateTimeFormatter.get());

        // With dayStartHour 5 the window runs from 05:00 on the date to 05:00 the next day, so
        // events in the small hours belong to the previous day.
        LocalDateTime end = date.plusDays(1).toLocalDateTime(new LocalTime(dayStartHour, 0));
        dayEndTime = end.toString(SqlDateTimeFormatter.get());

        this.trackIds = trackIds;
        this.guideId = guideId;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao dao) {
        String query = "";
        query += getMyScheduleQuery(dao);
        return query;
    }

    public String getFullQuery() {
        String query = "";
        query += getQuery();
        return query;
    }

    private void appendBaseAndTrackWhere(StringBuilder stringBuilder) {
        appendBaseWhere(stringBuilder);
        // An empty trackIds array adds no track filter rather than matching nothing.
        if (trackIds.length > 0) {
            appendTrackString(stringBuilder);
        }
    }

    /**
     * Events with an end time match if they overlap the window, ending after its start and
     * starting before its end, both strictly. Events without an end time match only if they start
     * inside the window, with both ends included.
     */
    private void appendBaseWhere(StringBuilder stringBuilder) {
        stringBuilder.append("((T.endTime is not null and ");
        appendHasEndWhere(stringBuilder);
        stringBuilder.append(") or (T.endTime is null and ");
        appendNoEndWhere(stringBuilder);
        stringBuilder.append("))");
    }

    private void appendHasEndWhere(StringBuilder stringBuilder) {
        stringBuilder.append("datetime(T.endTime) > datetime('");
        stringBuilder.append(dayStartTime);
        stringBuilder.append("')");
        stringBuilder.append(" and ");
        stringBuilder.append("datetime(T.startTime) < datetime('");
        stringBuilder.append(dayEndTime);
        stringBuilder.append("')");
    }

    private void appendMyScheduleWhere(StringBuilder stringBuilder, MyScheduleItemDao dao) {
        stringBuilder.append(" and T.id in ");
        stringBuilder.append(getMyScheduleItemIdSqlArray(dao, guideId));
    }

    private void appendNoEndWhere(StringBuilder stringBuilder) {
        stringBuilder.append("datetime(T.startTime) between datetime('");
        stringBuilder.append(dayStartTime);
        stringBuilder.append("') and datetime('");
        stringBuilder.append(dayEndTime);
        stringBuilder.append("')");
    }

    private void appendOrderBy(StringBuilder stringBuilder) {
        stringBuilder.append(" order by T.startTime, T.rank, T.name, T.endTime");
    }

    /**
     * For trackIds 4 and 9 this appends a subquery ending in schedule_id in (4,9), keeping events
     * on either track.
     */
    private void appendTrackString(StringBuilder stringBuilder) {
        stringBuilder.append(" and T.id in (");
        stringBuilder.append("select event_id from guidebook_event_scheduletrack where schedule_id in (");
        for (int i = 0; i < trackIds.length; i++) {
            stringBuilder.append(trackIds[i]);
            if (i < (trackIds.length - 1)) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("))");
    }

    public static LocalDateTime convertLocalDateTimeToGuideTimezone(
            LocalDateTime localTime,
            DateTimeZone dateTimeZone) {
        // Reads localTime as device-local wall time, takes its instant and expresses that instant
        // in the guide's zone. For example, 09:00 on a UTC+1 device becomes 08:00 UTC, which is
        // 03:00 in a UTC-5 zone.
        long millis = localTime.toDateTime(DateTimeZone.getDefault()).toInstant().getMillis();
        DateTime dateTime = new DateTime(millis);
        dateTime = dateTime.withZone(dateTimeZone);
        return dateTime.toLocalDateTime();
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<MyScheduleItem> myScheduleItems = getMyScheduleItems(myScheduleItemDao, guideId);
        long[] myScheduleItemsIds = new long[myScheduleItems.size()];

        int i = 0;
        for (MyScheduleItem myScheduleItem : myScheduleItems) {
            myScheduleItemsIds[i++] = myScheduleItem.getId();
        }

        // Turns Arrays.toString output into an SQL list: ids 3 and 7 give (3, 7), and no items
        // give ().
        return Arrays.toString(myScheduleItemsIds).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao myScheduleItemDao, int guideId) {
        QueryBuilder<MyScheduleItem> queryBuilder = myScheduleItemDao.queryBuilder();
        // Hidden items are excluded, so only items the user still shows are used.
        queryBuilder.where(queryBuilder.and(
            MyScheduleItemDao.Properties.GuideId.eq(guideId),
            MyScheduleItemDao.Properties.Hidden.eq(false)
        ));
        return queryBuilder.list();
    }

    private String getMyScheduleQuery(MyScheduleItemDao dao) {
        StringBuilder stringBuilder = new StringBuilder();
        appendBaseAndTrackWhere(stringBuilder);
        appendMyScheduleWhere(stringBuilder, dao);
        appendOrderBy(stringBuilder);
        return stringBuilder.toString();
    }

    private String getQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        appendBaseAndTrackWhere(stringBuilder);
        appendOrderBy(stringBuilder);
        return stringBuilder.toString();
    }
}
