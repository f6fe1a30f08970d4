/*
 * Turns guide events, ad hoc meetings and meeting invitations into ScheduleRowData, looking up
 * each row's location names, tracks, connection count and My Schedule state through DAOs. Every
 * header id comes from getHeaderId, which compares the row's start with dayStart, fixed once per
 * factory, so one factory serves one listed day. Any DAO may be null; the lookup it backs then
 * yields null, zero, false or an empty list.
 */
package com.sydato.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.LocalDate;

/**
 * Builds schedule rows for the schedule of one day. The day starts hourOffset hours after
 * midnight of date in the guide's zone; timed rows get the hour they start in, counted from there,
 * as header id. Rows grouped by day (lists that span days) get the start of their day instead.
 */
public class ScheduleRowDataFactory {

    private final DateTimeZone zone;
    private final DateTime dayStart;
    private final GuideTrackDao trackDao;
    private final EventConnectionDao connectionDao;
    private final GuideEventLocationDao locationDao;

    public ScheduleRowDataFactory(LocalDate date, int hourOffset, DateTimeZone zone, Context context,
                                  GuideTrackDao trackDao, EventConnectionDao connectionDao,
                                  GuideEventLocationDao locationDao) {
        // A null zone falls back to the device's default zone, which then drives dayStart and
        // every header computed later.
        this.zone = zone != null ? zone : DateTimeZone.getDefault();
        // For example, hourOffset 4 puts dayStart at 04:00 on date, so a session starting at 02:00
        // on date counts as continuing rather than as hour 0.
        this.dayStart = date.toDateTimeAtStartOfDay(this.zone).plusHours(hourOffset);
        this.trackDao = trackDao;
        this.connectionDao = connectionDao;
        this.locationDao = locationDao;
    }

    /**
     * The event's dates must be initialised in the guide's zone.
     */
    public ScheduleRowData fromGuideEvent(GuideEvent event, MyScheduleItemDao myScheduleItemDao, boolean groupByDay) {
        ScheduleRowData row = new ScheduleRowData();
        row.guideEvent = event;
        // A missing id becomes 0, and that 0 is used for the location, connection and My Schedule
        // lookups.
        row.eventId = event.getId() != null ? event.getId() : 0L;
        row.guideId = event.getGuideId() != null ? event.getGuideId().intValue() : 0;
        row.eventTitleString = event.getName() != null ? event.getName() : "";
        row.locationText = getLocationText(row.eventId);
        DateTime start = event.getGuideZonedStartTime();
        row.startDate = start != null ? start.toDate() : null;
        row.headerId = getHeaderId(start, Boolean.TRUE.equals(event.getAllDay()), groupByDay);
        row.tracks = getTracks(event.getTracks());
        row.connectionCount = connectionDao == null ? 0 : (int) connectionDao.queryBuilder()
                .where(EventConnectionDao.Properties.EventId.eq(row.eventId)).count();
        MyScheduleItem myScheduleItem = myScheduleItemDao != null ? myScheduleItemDao.load(row.eventId) : null;
        // A My Schedule entry whose hidden flag is null still counts as in the schedule; only an
        // explicit true hides it.
        row.isInMySchedule = myScheduleItem != null && !Boolean.TRUE.equals(myScheduleItem.getHidden());
        return row;
    }

    /** The user's own meeting, always in their schedule. */
    public ScheduleRowData fromAdHocEvent(AdHocScheduleItem item, boolean groupByDay) {
        ScheduleRowData row = fromAdHocScheduleItem(item, groupByDay);
        row.isAdHocEvent = true;
        row.isInMySchedule = true;
        return row;
    }

    /** A pending invitation to the meeting, shown apart from the meeting itself. */
    public ScheduleRowData fromMeetingInvitation(MeetingInvitation invitation, AdHocScheduleItem item) {
        // Invitations always take the hour-based header of the listed day, whatever grouping the
        // list uses, and keep isInMySchedule false.
        ScheduleRowData row = fromAdHocScheduleItem(item, false);
        row.isMeetingInvitation = true;
        row.meetingInvitation = invitation;
        return row;
    }

    private ScheduleRowData fromAdHocScheduleItem(AdHocScheduleItem item, boolean groupByDay) {
        ScheduleRowData row = new ScheduleRowData();
        row.adHocScheduleItem = item;
        row.eventId = item.getId() != null ? item.getId() : 0L;
        row.guideId = item.getGuideId() != null ? item.getGuideId() : 0;
        row.eventTitleString = item.getTitle() != null ? item.getTitle() : "";
        row.locationText = item.getLocationName();
        row.startDate = item.getStartTime();
        // startDate keeps the stored instant; only the header needs it placed in the factory's
        // zone.
        DateTime start = item.getStartTime() != null ? new DateTime(item.getStartTime(), zone) : null;
        row.headerId = getHeaderId(start, Boolean.TRUE.equals(item.getAllDay()), groupByDay);
        row.tracks = Collections.emptyList();
        return row;
    }

    private long getHeaderId(DateTime start, boolean allDay, boolean groupByDay) {
        if (groupByDay) {
            // When grouping by day the all-day flag is ignored: an all-day item with a start gets
            // its day's midnight in the zone as header, and only a missing start falls back to
            // HEADER_ALL_DAY.
            return start == null ? ScheduleRowData.HEADER_ALL_DAY : start.withZone(zone).withTimeAtStartOfDay().getMillis();
        }
        if (allDay || start == null) {
            return ScheduleRowData.HEADER_ALL_DAY;
        }
        // Rows that began before dayStart get the negative continuing header, so they never share
        // a header with the non-negative hour counts below.
        if (start.isBefore(dayStart)) {
            return ScheduleRowData.HEADER_CONTINUING;
        }
        // Whole hours are truncated: with dayStart at 04:00, a start at 09:30 gives 5 and one at
        // 04:59 gives 0.
        return Hours.hoursBetween(dayStart, start).getHours();
    }

    private String getLocationText(long eventId) {
        if (locationDao == null) {
            return null;
        }
        List<GuideEventLocation> eventLocations = locationDao.queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(eventId))
                .orderAsc(GuideEventLocationDao.Properties.Id)
                .list();
        List<String> names = new ArrayList<>();
        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            if (location != null && !TextUtils.isEmpty(location.getName())) {
                names.add(location.getName());
            }
        }
        // Locations with no row or an empty name are dropped, so two named ones give e.g. "Hall A,
        // Room 2", and none gives null.
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    /** Track ids are stored pipe-delimited; unreadable ids are skipped. */
    private List<GuideTrack> getTracks(String trackIds) {
        if (trackDao == null || TextUtils.isEmpty(trackIds)) {
            return Collections.emptyList();
        }
        List<Long> ids = new ArrayList<>();
        // The pipe is escaped because split takes a regex; "3| 7|x" yields ids 3 and 7, the 7
        // parsing once trimmed and x being skipped.
        for (String id : trackIds.split("\\|")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        // When no id parses, the empty list is returned without running a query.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        return trackDao.queryBuilder().where(GuideTrackDao.Properties.Id.in(ids)).list();
    }
}
