package com.sydato.android.model;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrack;

import java.util.Date;
import java.util.List;

/**
 * One row of a schedule list: a guide session, an ad hoc meeting, or a pending invitation to one,
 * with what the row shows already looked up. Built by {@link ScheduleRowDataFactory}.
 */
public class ScheduleRowData {

    /** Header id of all-day rows, which sit above the timed rows and never count as happening now. */
    public static final long HEADER_ALL_DAY = -2L;
    /** Header id of rows that started before the listed day and still run in it. */
    public static final long HEADER_CONTINUING = -1L;

    /** The guide event's id, or the ad hoc item's id. */
    public long eventId;
    public int guideId;
    /** Rows with the same header id share a section header. */
    public long headerId;
    public boolean isAdHocEvent;
    public boolean isMeetingInvitation;
    /** Null for ad hoc and invitation rows. */
    public GuideEvent guideEvent;
    /** Null for guide event rows. */
    public AdHocScheduleItem adHocScheduleItem;
    /** Set only on invitation rows. */
    public MeetingInvitation meetingInvitation;
    public String eventTitleString = "";
    public String locationText;
    public Date startDate;
    public List<GuideTrack> tracks;
    /** How many of the user's connections attend the session. */
    public int connectionCount;
    public boolean isInMySchedule;
}
