/*
 * Static helpers for the schedule screens. They read and write My Schedule items, ad-hoc schedule
 * items and meeting invitations in the app database through greenDAO, set and cancel reminder
 * alarms, start sync, find time conflicts, format dates and reminder text, and read track and
 * filter settings from Bundle arguments. The main write paths (setAlarm, removeSchedule,
 * deleteEvent) change the stored item, set or cancel its alarm, sync, and then post an EventBus
 * event. Shared state is the static formatters, which initialize sets up, and the globals GUIDE_ID
 * and CURRENT_USER that several queries read. My Schedule items are keyed by event id and store
 * the reminder lead time in milliseconds.
 */
package com.sydato.android.schedule.util;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.controller.Now;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.adhoc.AdHocEventMetrics;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.Alert;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuideOptionPersistence;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.sync.SystemTimestampProvider;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ScheduleUtil {

    /**
     * Intent extra key whose value is a date string in the ISO form LocalDate.parse reads.
     * hasStartDate, getStartDate and clearStartDate all use it.
     */
    private static final String START_DATE = "startDate";
    /**
     * Menu item purpose strings compared with GuideMenuItem.getPurpose(). A menu item with either
     * purpose makes the schedule available. The title lookup prefers a matching "Schedule Track"
     * item over a plain "Schedule" one.
     */
    private static final String PURPOSE_SCHEDULE = "Schedule";
    private static final String PURPOSE_SCHEDULE_TRACK = "Schedule Track";
    /**
     * Null until initialize runs. The deprecated getDateTimeString formats with it, so initialize
     * must be called first or that method throws NullPointerException.
     */
    private static DateFormat FORMAT_TIME;
    /**
     * Compared with MyScheduleItem.getSource() in isPresetSchedule.
     */
    private static final int PRESET_SCHEDULE = 3;
    /**
     * Built with the default locale when the class loads. initialize replaces both formatters with
     * copies bound to the context's configured locale.
     */
    private static DateTimeFormatter FORMAT_MONTH_DAY = DateTimeFormat.forPattern("MMM d").withLocale(Locale.getDefault());
    private static DateTimeFormatter FORMAT_MONTH_DAY_YEAR = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());

    /**
     * Orders events by ascending rank and is used by sortGuideEventList for conflict lists. The
     * left event's rank must be non-null, because compareTo is called on it.
     */
    public static Comparator<GuideEvent> guideEventComparator = new Comparator<GuideEvent>() {
        @Override
        public int compare(GuideEvent lhs, GuideEvent rhs) {
            return lhs.getRank().compareTo(rhs.getRank());
        }
    };

    /**
     * Empties the ad-hoc item, meeting organizer and meeting invitation tables in the app
     * database. Each clear method opens its own session on a new GuidebookDatabase.
     */
    public static void clearMeetingSyncDatabases(Context context) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        daoSession.getAdHocScheduleItemDao().deleteAll();
        daoSession.getMeetingOrganizerDao().deleteAll();
        daoSession.getMeetingInvitationDao().deleteAll();
    }

    public static void clearMyScheduleItemSyncDb(Context context) {
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        appSession.getMyScheduleItemDao().deleteAll();
    }

    public static void clearEventConnectionDb(Context context) {
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        appSession.getEventConnectionDao().deleteAll();
    }

    /**
     * True when the guide's menu has at least one item with purpose "Schedule" or "Schedule
     * Track". The second query runs only if the first finds none.
     */
    public static boolean isScheduleAvailable(Context context, Guide guide) {
        return GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE).size() > 0
                || GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE_TRACK).size() > 0;
    }

    public static boolean isScheduleTrack(GuideMenuItem menuItem) {
        return PURPOSE_SCHEDULE_TRACK.equals(menuItem.getPurpose());
    }

    /**
     * An explicit "enableMyScheduleToggle" argument decides alone: any value other than the string
     * "false" enables the toggle, including a null value under that key. Without that argument,
     * shouldEnableScheduleToggle decides, using the menu persistence of the global guide. If that
     * persistence is missing or GUIDE_ID is not positive, the result is false.
     */
    public static boolean enableMyScheduleToggle(Bundle args) {
        if (args != null && args.containsKey("enableMyScheduleToggle")) {
            return !"false".equals(args.getString("enableMyScheduleToggle"));
        } else {
            MenuItemsPersistence menuItemsPersistence = null;

            if (Persistence.MENU_ITEMS_PERSISTENCE != null && GlobalsUtil.GUIDE_ID > 0) {
                menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID);
            }

            if (menuItemsPersistence != null) {
                List<GuideMenuItem> menuItems = menuItemsPersistence.getAllItems();
                return shouldEnableScheduleToggle(menuItemsPersistence.getCurrentItem(), menuItems);
            }
        }

        return false;
    }

    /**
     * args must be non-null, since containsKey is called on it. The checks run in order. A null
     * guide gives false. An explicit "enableScheduleFilter" argument decides alone and is true
     * only for "true". Otherwise a guide with no tracks, the "has_alert" filter mode, or exactly
     * one saved original track turns the filter off. Example: original_tracks "4|9" with no filter
     * mode yields two tracks and returns true.
     */
    public static boolean enableScheduleFilter(Context context, Bundle args, Guide guide) {

        if(guide == null) {
            return false;
        }

        if (args.containsKey("enableScheduleFilter")) {
            return "true".equals(args.getString("enableScheduleFilter"));
        } else if (guide.getDatabase(context).getSession().getGuideTrackDao().count() <= 0L) {
            return false;
        }

        boolean hasAlert = "has_alert".equals(args.getString("filterMode"));
        if (hasAlert) {
            return false;
        }

        // Counts the tracks saved by saveOriginalArguments, not the current "track" and "tracks"
        // values, so later changes to those keys do not change this result.
        boolean hasSingleTrack = (getOriginalTrackArray(args).size() == 1);
        if (hasSingleTrack) {
            return false;
        }

        return true;
    }

    /**
     * The deprecated methods in this class forward to ScheduleSyncUtil or ScheduleReminderUtil,
     * passing EventAlertAlarm as the alarm class where one is taken. setAlarm and removeSchedule
     * store the version returned here as an item's received value.
     */
    @Deprecated
    public static long getNextVersion(Context context) {
        return ScheduleSyncUtil.getNextVersion(context);
    }

    @Deprecated
    public static long getAdHocScheduleItemNextVersion(Context context) {
        return ScheduleSyncUtil.getAdHocScheduleItemNextVersion(context);
    }

    @Deprecated
    public static void syncDown(final Context context, final BaseSessionState sessionState) {
        ScheduleSyncUtil.syncDown(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static void syncUp(final Context context, final BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUp(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static void syncUpDown(final Context context, final BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUpDown(context, sessionState, EventAlertAlarm.class);
    }

    /**
     * Picks the largest unit that fits and truncates by integer division: 45 gives the minutes
     * abbreviation with 45, 90 gives 1 hour, 1500 gives 1 day through the days plural, and 10080
     * gives 1 week. Zero or any negative value gives the "none" string. Days use a plural
     * resource, while minutes, hours and weeks use abbreviation strings.
     */
    public static String getAlarmTextShortened(int reminderMinutesBefore, Context context) {
        String alarmText;

        if (reminderMinutesBefore <= 0) {
            alarmText = context.getString(R.string.NONE);
        } else if (reminderMinutesBefore < 60) {
            alarmText = context.getString(R.string.TIME_MINUTES_ABBREVIATION, reminderMinutesBefore);
        } else if (reminderMinutesBefore < 1440) {
            int hours = reminderMinutesBefore / 60;
            alarmText = context.getString(R.string.TIME_HOURS_ABBREVIATION, hours);
        } else if (reminderMinutesBefore < 60 * 24 * 7) {
            int days = reminderMinutesBefore / (60 * 24);
            alarmText = context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = reminderMinutesBefore / (60 * 24 * 7);
            alarmText = context.getString(R.string.TIME_WEEKS_ABBREVIATION, weeks);
        }

        return alarmText;
    }

    /**
     * True only when the global guide has menu persistence, a current menu item, and at least one
     * menu item whose purpose equals MenuItemsPersistence.PURPOSE_MY_SCHEDULE.
     */
    @Deprecated
    public static boolean isMyScheduleEnabled() {
        MenuItemsPersistence menuItemsPersistence = null;
        if (GlobalsUtil.GUIDE_ID > 0) {
            menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID);
        }

        if (menuItemsPersistence != null) {
            List<GuideMenuItem> menuItems = menuItemsPersistence.getAllItems();

            if (menuItemsPersistence.getCurrentItem() != null && menuItems != null && !menuItems.isEmpty()) {
                for (GuideMenuItem menuItem : menuItems) {
                    if (MenuItemsPersistence.PURPOSE_MY_SCHEDULE.equals(menuItem.getPurpose())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when the current item has purpose "Schedule" or "Schedule Track" and any menu item has
     * purpose "My Schedule". Also true when the current item has the PURPOSE_MY_SCHEDULE purpose
     * and any menu item has plain "Schedule" purpose; a "Schedule Track" item alone does not count
     * in that case. A null current item or an empty list gives false.
     */
    public static boolean shouldEnableScheduleToggle(GuideMenuItem currentItem, List<GuideMenuItem> menuItems) {
        if (currentItem != null && menuItems != null && !menuItems.isEmpty()) {
            for (GuideMenuItem menuItem : menuItems) {
                if (PURPOSE_SCHEDULE.equals(currentItem.getPurpose()) || PURPOSE_SCHEDULE_TRACK.equals(currentItem.getPurpose())){
                    if ("My Schedule".equals(menuItem.getPurpose())) {
                        return true;
                    }
                } else if (MenuItemsPersistence.PURPOSE_MY_SCHEDULE.equals(currentItem.getPurpose()) ) {
                    if (PURPOSE_SCHEDULE.equals(menuItem.getPurpose())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Adds or updates the My Schedule entry keyed by the event id and sets its reminder; alarmId
     * is the reminder lead time in minutes. A new item is built by MyScheduleItemCreator,
     * registered and inserted. An existing item whose status is not 1 is registered again,
     * unhidden and stamped as edited. In both cases the alarm is recreated, prior is stored in
     * milliseconds, and then a sync runs and a MyScheduleUpdateEvent is posted.
     */
    public static void setAlarm(int alarmId, GuideEvent guideEvent, GuideProvider guideProvider, Context context, boolean receivedFromServer) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao myScheduleItemDao = daoSession.getMyScheduleItemDao();
        long updatedTime = ScheduleUtil.getNextVersion(context);
        // Holds the insert row id for a new item. For an existing item it stays 0, so the
        // alarm-and-save block below always runs in that branch. After an insert it runs unless
        // insertOrReplace returned -1.
        Long retVal = 0L;
        MyScheduleItem item = myScheduleItemDao.load(guideEvent.getId());

        if (item == null) {
            Log.d("ScheduleUtil", "setAlarm: making new MSI...");
            MyScheduleItemCreator creator = new MyScheduleItemCreator(alarmId,
                    guideEvent,
                    guideProvider,
                    new SystemTimestampProvider(),
                    updatedTime
            );
            item = creator.toMyScheduleItem();

            // register the session
            EventRegistration eventRegistration = new EventRegistration();
            eventRegistration.registerSession(context, item, guideEvent);

            retVal = myScheduleItemDao.insertOrReplace(item);

        } else {
            Log.d("ScheduleUtil", "setAlarm: MSI already exists...");

            // Check status: 1 is registered
            int status = item.getStatus();
            if (status != 1) {
                Log.d("ScheduleUtil", "setAlarm: status not set to REGISTERED, registering...");

                // register the session
                EventRegistration eventRegistration = new EventRegistration();
                eventRegistration.registerSession(context, item, guideEvent);

                item.setHidden(false);
                item.setProductIdentifier(guideProvider.getProductIdentifier());
                SystemTimestampProvider timestampProvider = new SystemTimestampProvider();
                item.setEdited(timestampProvider.getTimestamp());
            }

            // Set only in memory here; it reaches the database through updateInTx below.
            item.setReceived(updatedTime);
        }

        Log.d("ScheduleUtil", "setAlarm: retVal = " + retVal);
        if (retVal != -1) {
            // A positive stored prior means a reminder was already scheduled for this event, so
            // that reminder is cancelled before the new one is created.
            if (item.getPrior() != null && item.getPrior() > 0) {
                cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), guideProvider.getProductIdentifier());
            }
            createEventAlertAlarm(context, alarmId, guideEvent, guideProvider.getProductIdentifier(), guideProvider.getGuideId(), false);

            // Stores minutes as milliseconds, e.g. an alarmId of 15 becomes 900000.
            // getAlarmText(long, MyScheduleItemDao, ...) converts it back with
            // MILLISECONDS.toMinutes.
            item.setPrior(TimeUnit.MINUTES.toMillis(alarmId));
            myScheduleItemDao.updateInTx(item);
        }

        // Only an alarmId of 0 set locally (receivedFromServer false) runs a down-only sync. Every
        // other call runs syncUpDown.
        if (alarmId == 0 && !receivedFromServer) {
            syncDown(context, BaseSessionState.getInstance());
        } else {
            syncUpDown(context, BaseSessionState.getInstance());
        }

        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * The start-date extra is read with hasStartDate and getStartDate; removing it makes later
     * hasStartDate calls return false. Call getStartDate only when hasStartDate is true, because
     * parsing a missing extra throws.
     */
    public static void clearStartDate(Activity activity) {
        activity.getIntent().removeExtra(START_DATE);
    }

    public static boolean hasStartDate(Activity activity) {
        return activity.getIntent().hasExtra(START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        return LocalDate.parse(activity.getIntent().getStringExtra(START_DATE));
    }

    @Deprecated
    public static String getRangeString(LocalDateTime startTime, LocalDateTime endTime) {
        // Each end is formatted relative to the other end's date. A range within one day shows
        // times only, and a range that crosses days shows a date before both times, e.g. Nov 7
        // 22:00 to Nov 8 01:00.
        return getDateTimeString(startTime, endTime.toLocalDate()) + " - " + getDateTimeString(endTime, startTime.toLocalDate());
    }

    @Deprecated
    public static String getDateTimeString(LocalDateTime time, LocalDate currentDay) {
        // Puts the month-and-day text plus ", " before the FORMAT_TIME time when time falls on a
        // different day than currentDay. initialize must have run.
        StringBuilder dateTimeString;

        if (needsDateString(time, currentDay)) {
            dateTimeString = getDateString(time, currentDay);
        } else {
            dateTimeString = new StringBuilder();
        }

        if (dateTimeString.length() != 0) {
            dateTimeString.append(", ");
        }

        dateTimeString.append(FORMAT_TIME.format(time.toDate()));

        return dateTimeString.toString();
    }

    public static String getDateTimeString(Context context, LocalDateTime time, LocalDate currentDay) {
        // On the same day as currentDay only the time is shown. On another day the result is the
        // getDateString weekday-and-date text, a bullet separator, then the time, all formatted
        // through DateUtil with the context. The replacement below affects only formats that spell
        // out "noon".
        String dateTimeString = "";

        if (needsDateString(time, currentDay)) {
            dateTimeString += getDateString(context, time, currentDay);
        }

        if (dateTimeString.length() != 0) {
            dateTimeString += " \u2022 ";
        }

        dateTimeString += DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_SHOW_TIME);

        // Capitalize "noon" in the formatted time.
        dateTimeString = dateTimeString.replace("noon", "Noon");

        return dateTimeString;
    }

    public static String getDateTimeString(Context context, LocalDateTime time) {
        // Time-only form, with the same "noon" capitalization as the three-argument overload.
        String dateTimeString = "";
        dateTimeString += DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_SHOW_TIME);

        // Capitalize "noon" in the formatted time.
        dateTimeString = dateTimeString.replace("noon", "Noon");

        return dateTimeString;
    }

    public static boolean isEndDay(LocalDate day, int calendarResetTime, GuideEvent guideEvent) {
        // The end is moved back by calendarResetTime hours before its date is taken, so an end in
        // the early morning counts toward the day before. Example: with reset 4, an end of 02:00
        // on Nov 8 gives Nov 7, so the result is true for Nov 7. An event with no user-zoned end
        // time throws.
        if (guideEvent.getUserZonedEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }

        return day.isEqual(guideEvent.getUserZonedEndTime().minusHours(calendarResetTime).toLocalDate());
    }

    public static boolean isEndDay(LocalDate day, int calendarResetTime, AdHocScheduleItem adHocScheduleItem) {
        // Ad-hoc form of the GuideEvent version; it reads the end as the local fields of the
        // stored Date. A null end time throws.
        if (adHocScheduleItem.getEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }
        LocalDateTime endTime = LocalDateTime.fromDateFields(adHocScheduleItem.getEndTime());

        return day.isEqual(endTime.minusHours(calendarResetTime).toLocalDate());
    }

    public static boolean isFirstDay(LocalDate day, int calendarResetTime, GuideEvent guideEvent) {
        // Applies the same shift to the start: with reset 4, a start at 03:00 on Nov 8 belongs to
        // Nov 7.
        return day.isEqual(guideEvent.getUserZonedStartTime().minusHours(calendarResetTime).toLocalDate());
    }

    public static boolean isFirstDay(LocalDate day, int calendarResetTime, AdHocScheduleItem adHocScheduleItem) {
        LocalDateTime startTime = LocalDateTime.fromDateFields(adHocScheduleItem.getStartTime());
        return day.isEqual(startTime.minusHours(calendarResetTime).toLocalDate());
    }

    public static boolean isStandardEvent(GuideEvent guideEvent, int calendarResetTime) {
        // Uses the user-zoned local times; the LocalDateTime overload holds the day rule.
        return isStandardEvent(guideEvent.getUserZonedLocalStartTime(), guideEvent.getUserZonedLocalEndTime(), calendarResetTime);
    }

    public static boolean isMultiDayEvent(int calendarResetTime, GuideEvent guideEvent) {
        // Multi-day when DateUtil.getDaysBetween, given the same reset hour, reports at least one
        // day between start and end. A missing start or end means the event is not multi-day.
        LocalDateTime startTime = guideEvent.getUserZonedLocalStartTime();
        LocalDateTime endTime = guideEvent.getUserZonedLocalEndTime();

        return startTime != null
                && endTime != null
                && DateUtil.getDaysBetween(startTime, endTime, calendarResetTime) >= 1;
    }

    public static boolean isMultiDayEvent(int calendarResetTime, AdHocScheduleItem adHocScheduleItem) {
        // Ad-hoc form; the stored Dates are turned into local date-times first.
        LocalDateTime startTime = LocalDateTime.fromDateFields(adHocScheduleItem.getStartTime());
        LocalDateTime endTime = LocalDateTime.fromDateFields(adHocScheduleItem.getEndTime());

        return startTime != null
                && endTime != null
                && DateUtil.getDaysBetween(startTime, endTime, calendarResetTime) >= 1;
    }

    /**
     * This returns "Nov 7", with the year if it differs from currentDay.
     */
    @Deprecated
    public static StringBuilder getDateString(LocalDateTime time, LocalDate currentDay) {
        // Uses the medium date style with year when the years differ, and "MMM d" otherwise.
        if (time.getYear() != currentDay.getYear()) {
            return new StringBuilder(FORMAT_MONTH_DAY_YEAR.print(time));
        }

        return new StringBuilder(FORMAT_MONTH_DAY.print(time));
    }

    public static String getDateString(Context context, LocalDateTime time, LocalDate currentDay) {
        // Drops the time of day and passes the date to the LocalDate overload.
        return getDateString(context, time.toLocalDate(), currentDay);
    }

    /**
     * Formats the date with abbreviated weekday and month, with the year if it differs from currentDay.
     */
    public static String getDateString(Context context, LocalDate time, LocalDate currentDay) {
        // Both branches show abbreviated weekday, month and day. The year is added only when it
        // differs, e.g. a Jan 2 date shown while currentDay is Dec 30.
        if (time.getYear() != currentDay.getYear()) {
            return DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        return DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    private static boolean needsDateString(LocalDateTime time, LocalDate currentDay) {
        // True when time's calendar date differs from currentDay; the time of day plays no part.
        return !time.toLocalDate().isEqual(currentDay);
    }

    public static List<GuideEvent> filterOnlyPresetConflicts(List<GuideEvent> conflicts,
                                                             MyScheduleItemDao myScheduleItemDao) {
        // Keeps, in input order, only the conflicts whose My Schedule item has the preset source.
        // Each check loads that item by event id.
        List<GuideEvent> result = new ArrayList<>();

        for (GuideEvent guideEvent : conflicts) {
            if (isPresetSchedule(guideEvent.getId(), myScheduleItemDao)) {
                result.add(guideEvent);
            }
        }

        return result;
    }

    public static Set<Long> getMyScheduleItemEventIds(MyScheduleItemDao myScheduleItemDao, int guideId) {
        // My Schedule items are keyed by event id (setAlarm loads them with guideEvent.getId()),
        // so the ids of the guide's non-hidden items are the event ids in My Schedule.
        WhereCondition guideCondition = MyScheduleItemDao.Properties.GuideId.eq(guideId);
        WhereCondition notHiddenCondition = MyScheduleItemDao.Properties.Hidden.eq(false);
        QueryBuilder qb = myScheduleItemDao.queryBuilder();
        List<MyScheduleItem> items = myScheduleItemDao.queryBuilder()
                .where(qb.and(guideCondition, notHiddenCondition)).list();

        Set<Long> eventIds = new HashSet<>();
        for (MyScheduleItem item : items) {
            eventIds.add(item.getId());
        }
        return eventIds;
    }

    public static boolean hasLimitedMyScheduleConflicts(Context context,
                                                        GuideEvent guideEvent, Guide currentGuide) {
        // True if any of the event's My Schedule conflicts requires registration.
        List<GuideEvent> conflicts = getMyScheduleConflict(context, guideEvent, currentGuide);
        for (GuideEvent item : conflicts) {
            if (isLimitedEvent(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLimitedEvent(GuideEvent guideEvent) {
        // A null registration flag counts as not limited.
        return guideEvent.getRegistrationRequired() != null &&
                guideEvent.getRegistrationRequired();
    }

    public static List<GuideEvent> getMyScheduleConflict(Context context,
                                                         GuideEvent guideEvent,
                                                         com.sydato.persistence.guide.Guide currentGuide) {
        // Looks up the downloaded guide-set Guide with the same id, narrowing the id to int, then
        // runs the main conflict search.
        GuideSet guideSet = GuideSet.get();

        Guide guide = guideSet.getDownloadedWithId((int) currentGuide.getId().longValue());

        return getMyScheduleConflict(context, guideEvent, guide);
    }

    public static List<GuideEvent> getMyScheduleConflict(Context context,
                                                         GuideEvent guideEvent, Guide guide) {
        // Loads the guide's non-hidden My Schedule items and fetches each item's event from the
        // guide database. It keeps the events whose interval overlaps guideEvent, as judged by
        // hasTimeConflict. Items whose event no longer exists, and all-day events, are skipped.
        // Both sides get initDates with the guide's time zone before comparing, because
        // hasTimeConflict reads their intervals. The result is sorted by rank.
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();

        QueryBuilder qb = daoSession.getMyScheduleItemDao().queryBuilder();
        List<MyScheduleItem> myScheduleItems = qb.where(qb.and(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId()),
                MyScheduleItemDao.Properties.Hidden.eq(false))).list();

        guideEvent.initDates(guide.getSummary().dateTimeZone);

        AbstractDao guideEventDao = guide.getDatabase(context).getSession().getGuideEventDao();

        List<GuideEvent> conflicts = new ArrayList<GuideEvent>();
        for (MyScheduleItem item : myScheduleItems) {
            GuideEvent myEvent = (GuideEvent) guideEventDao.load(item.getId());
            if (myEvent == null || myEvent.getAllDay()) {
                continue;
            }

            myEvent.initDates(guide.getSummary().dateTimeZone);

            if (hasTimeConflict(guideEvent, myEvent)) {
                conflicts.add(myEvent);
            }
        }
        sortGuideEventList(conflicts);

        return conflicts;
    }

    public static List<GuideEvent> getMyScheduleConflict(Context context, MyScheduleData data, Guide currentGuide) {
        // Runs the single-event conflict search for each selected position in data and merges the
        // results. The id set makes an event that conflicts with several selections appear once.
        // The merged list is sorted by rank again, because each per-event list is sorted only
        // within itself.
        AbstractDao guideEventDao = currentGuide.getDatabase(context).getSession().getGuideEventDao();

        List<GuideEvent> conflicts = new ArrayList<>();
        Set<Long> eventsAdded = new HashSet<>();

        for (Integer position : data.getPositions()) {
            GuideEvent guideEvent = (GuideEvent) guideEventDao.load(data.getEventId(position));
            guideEvent.initDates(currentGuide.getSummary().dateTimeZone);

            List<GuideEvent> currentConflicts = ScheduleUtil.getMyScheduleConflict(context, guideEvent, currentGuide);

            for (GuideEvent conflict : currentConflicts) {
                if (!eventsAdded.contains(conflict.getId())) {
                    eventsAdded.add(conflict.getId());
                    conflicts.add(conflict);
                }
            }
        }

        sortGuideEventList(conflicts);

        return conflicts;
    }

    public static boolean hasTimeConflict(GuideEvent a, GuideEvent b) {
        // End points that only touch do not conflict. Example: a 10:00–11:00 with b 11:00–12:00
        // fails every check and returns false. b 10:30–12:00 passes the first check, and b
        // 09:00–10:30 passes the second. When b has no guide-zoned end time string, only the first
        // check (b starts inside a) can report a conflict.
        long aStart = a.getInterval().getStartMillis();
        long aEnd = a.getInterval().getEndMillis();
        long bStart = b.getInterval().getStartMillis();
        long bEnd = b.getInterval().getEndMillis();

        if (aStart <= bStart && bStart < aEnd) {
            return true;
        }

        if (TextUtils.isEmpty(b.getGuideZonedEndTimeString())) {
            return false;
        }

        if (aStart < bEnd && bEnd <= aEnd) {
            return true;
        }

        // A starts in the middle of B
        if (bStart <= aStart && aStart < bEnd) {
            return true;
        }

        // A and B end at the same time
        if (bEnd <= aEnd && aEnd <= bEnd) {
            return true;
        }

        return false;
    }

    public static boolean isAddedToMySchedule(Context context, long sessionId) {
        // Counts as added when the wrapper finds an item for this session that is not hidden.
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && !item.getHidden();
    }

    public static boolean isRegistering(Context context, long sessionId) {
        // This and the four status checks below each build their own wrapper and compare the
        // stored status with -1, 1, -2, 3 and 2 in turn. A missing item gives false for all of
        // them.
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && item.getMyScheduleItem().getStatus() == -1;
    }

    public static boolean isRegistered(Context context, long sessionId) {
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && item.getMyScheduleItem().getStatus() == 1;
    }

    public static boolean isUnregistering(Context context, long sessionId) {
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && item.getMyScheduleItem().getStatus() == -2;
    }

    public static boolean isUnregistered(Context context, long sessionId) {
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && item.getMyScheduleItem().getStatus() == 3;
    }

    public static boolean isOnWaitlist(Context context, long sessionId) {
        MyScheduleItemWrapper item = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, sessionId);
        return item.exists() && item.getMyScheduleItem().getStatus() == 2;
    }

    public static boolean shouldHideSessionContent(Context context, long guideId) {
        // Applies only when the context is a SessionDetailsContext. Content is hidden when three
        // things hold together: the session requires registration; the session is not both at
        // status 1 and non-hidden in My Schedule; and the guide's options gate session content.
        // Missing guide options leave content shown.
        if (!(context instanceof SessionDetailsContext)) {
            return false;
        }

        SessionDetailsContext sessionDetailsContext = (SessionDetailsContext) context;
        boolean eventDetailsRegistrationRequired = sessionDetailsContext.getRegistrationRequired();
        long sessionId = sessionDetailsContext.getId();
        boolean isRegisteredForSession = isRegistered(context, sessionId) && isAddedToMySchedule(context, sessionId);
        boolean isUnregisteredForSession = !isRegisteredForSession;

        GuideOptionPersistence guideOptionPersistence = Persistence.GUIDE_OPTION_PERSISTENCE.get(guideId);

        boolean sessionContentGated = false;
        if (guideOptionPersistence != null) {
            sessionContentGated = guideOptionPersistence.sessionContentGated();
        }

        return eventDetailsRegistrationRequired && isUnregisteredForSession && sessionContentGated;
    }

    public static void sortGuideEventList(List<GuideEvent> guideEventList) {
        // Sorts the list in place with guideEventComparator.
        Collections.sort(guideEventList, guideEventComparator);
    }

    public static void initialize(Context context) {
        // FORMAT_TIME is set by the first call and then kept. The two Joda formatters are rebound
        // to the current configuration locale on every call.
        if (FORMAT_TIME == null) {
            FORMAT_TIME = android.text.format.DateFormat.getTimeFormat(context);
        }

        FORMAT_MONTH_DAY = FORMAT_MONTH_DAY.withLocale(context.getResources().getConfiguration().locale);
        FORMAT_MONTH_DAY_YEAR = FORMAT_MONTH_DAY_YEAR.withLocale(context.getResources().getConfiguration().locale);
    }

    public static List<Integer> getTrackColors(GuideEvent guideEvent, GuideTrackDao guideTrackDao) {
        return getTrackColors(getTracks(guideEvent, guideTrackDao));
    }

    public static List<Integer> getTrackColors(List<GuideTrack> tracks) {
        // Keeps track order and leaves out tracks whose colour is missing or fails to parse, so
        // the list can be shorter than tracks.
        List<Integer> colors = new ArrayList<Integer>();

        for (GuideTrack track : tracks) {
            addTrackColors(track, colors);
        }

        return colors;
    }

    private static void addTrackColors(GuideTrack track, List<Integer> colors) {
        Integer color = getColor(track);
        if (color != null) {
            colors.add(color);
        }
    }

    public static Integer getColor(GuideTrack track) {
        // Returns null for a null or empty hex value and for strings Color.parseColor rejects,
        // such as "#12". "#FF0000" parses to opaque red.
        String hexValue = track.getHexValue();
        if (TextUtils.isEmpty(hexValue)) {
            return null;
        }

        try {
            int color = Color.parseColor(hexValue);
            return color;
        } catch (IllegalArgumentException iae) {
            // an invalid color is stored
            // we'll just ignore it
            return null;
        }
    }

    private static String getTitle(ScheduleActivity scheduleActivity) {
        // The title comes from the "title" extra if present, otherwise from the menu item lookup.
        // An empty or null result from either source falls back to the default schedule title
        // string.
        Bundle args = scheduleActivity.getIntent().getExtras();
        String title;

        if (args != null && args.containsKey("title")) {
            title = args.getString("title");
        } else {
            title = getTitleFromMenuItem(scheduleActivity);
        }

        if (TextUtils.isEmpty(title)) {
            title = scheduleActivity.getString(R.string.GUIDE_OPTIONS_SCHEDULE_TITLE);
        }
        return title;
    }

    private static String getTitleFromMenuItem(ScheduleActivity scheduleActivity) {
        // The intent must carry extras, since containsKey is called without a null check. With a
        // "track" extra, a Schedule Track menu item whose URL contains "track=<id>" supplies the
        // name, e.g. track 7 matches a URL holding "track=7". The loops do not stop at a match, so
        // the last matching item wins. With no track match, the last "Schedule" item's name is
        // used; null remains if neither exists.
        List<GuideMenuItem> menuItemList = scheduleActivity.getGuide()
                .getDatabase(scheduleActivity)
                .getSession()
                .getGuideMenuItemDao()
                .loadAll();
        String scheduleTitle = null;
        Bundle extras = scheduleActivity.getIntent().getExtras();

        if (extras.containsKey("track") && !TextUtils.isEmpty(extras.getString("track"))) {
            String trackId = "track=" + extras.getString("track");
            for (GuideMenuItem item : menuItemList) {
                if (PURPOSE_SCHEDULE_TRACK.equals(item.getPurpose())) {
                    if (item.getUrl().contains(trackId)) {
                        scheduleTitle = item.getName();
                    }
                }
            }
        }

        // Did not get a matching track purpose title. Find the generic schedule title.
        if (scheduleTitle == null) {
            for (GuideMenuItem guideMenuItem : menuItemList) {
                if (PURPOSE_SCHEDULE.equals(guideMenuItem.getPurpose())) {
                    scheduleTitle = guideMenuItem.getName();
                }
            }
        }
        return scheduleTitle;
    }

    public static void setTitle(ScheduleActivity activity) {
        // The activity must have a support action bar.
        ActionBar action = activity.getSupportActionBar();
        String title = getTitle(activity);
        action.setDisplayShowTitleEnabled(true);

        action.setTitle(title);

    }

    private static long[] getTracks(GuideEvent guideEvent) {
        // Splits the event's track string on "|" only and skips empty pieces, e.g. "3||x|5" gives
        // {3, 5}. An id that does not parse is reported to the crash logger with the guide and
        // event ids and then dropped.
        List<Long> longList = new ArrayList<>();

        String[] tracks = guideEvent.getTracks().split("\\|");
        for (String track : tracks) {
            if (!TextUtils.isEmpty(track)) {
                try {
                    longList.add(Long.parseLong(track));
                } catch (NumberFormatException e) {
                    CrashlyticsUtil.setKeyGuideId(guideEvent.getGuideId());
                    CrashlyticsUtil.setKeyEventId(guideEvent.getId());
                    CrashLogger.logException(e);
                    e.printStackTrace();
                    // discard it
                }
            }
        }

        long[] result = new long[longList.size()];

        for (int i = 0; i < longList.size(); i++) {
            result[i] = longList.get(i);
        }

        return result;
    }

    public static long[] getTracks(Bundle args) {
        // Primitive form of getTrackArray(Bundle): the single "track" id first, then the "tracks"
        // list.
        List<Long> trackArray = getTrackArray(args);
        int size = trackArray.size();
        long[] result = new long[size];

        for (int i = 0; i < size; i++) {
            result[i] = trackArray.get(i);
        }

        return result;
    }

    public static List<GuideTrack> getTracks(GuideEvent guideEvent, GuideTrackDao guideTrackDao) {
        // Parses the event's track string with either delimiter and queries those ids.
        // Out-of-memory and SQLite failures return an empty list instead of propagating.
        List<Long> tracks = getTrackArray(guideEvent.getTracks());
        try {
            return guideTrackDao.queryBuilder().where(GuideTrackDao.Properties.Id.in(tracks)).list();
        } catch (OutOfMemoryError e) {
            return new ArrayList<>();
        } catch (SQLiteException e) {
            return new ArrayList<>();
        }
    }

    public static List<GuideTrack> getColoredTracks(GuideEvent guideEvent, GuideTrackDao guideTrackDao) {
        // Same id query as getTracks, but only tracks whose hex value is non-null and non-empty.
        // qb supplies only the and() combinator; the query runs on dbQuery.
        List<Long> tracks = getTrackArray(guideEvent.getTracks());
        QueryBuilder qb = guideTrackDao.queryBuilder();
        QueryBuilder dbQuery = guideTrackDao.queryBuilder();

        WhereCondition idCondition = GuideTrackDao.Properties.Id.in(tracks);
        Property hexValue = GuideTrackDao.Properties.HexValue;

        return dbQuery.where(qb.and(idCondition, hexValue.isNotNull(), hexValue.notEq(""))).list();
    }

    public static boolean isEventInPast(GuideEvent guideEvent) {
        // An event that starts exactly now, or has already started, counts as past.
        DateTime startTime = guideEvent.getUserZonedStartTime();
        int compare = startTime.compareTo(DateTime.now());

        return compare <= 0;
    }

    public static boolean isEventHappening(Collection<LocalDate> dates, DateTimeZone dateTimeZone) {
        // True when now falls within the days covered by dates in the given zone. The before and
        // after exceptions from getCurrentPosition become false, and so does a null or empty
        // collection.
        if (dates != null && !dates.isEmpty()) {
            try {
                getCurrentPosition(dates, dateTimeZone, DateTime.now());
                return true;
            } catch (Now.BeforeEventException e) {
                // fall through
            } catch (Now.AfterEventException e) {
                // fall through
            }
        }
        return false;
    }

    public static int getNowPosition(Collection<LocalDate> dates, DateTimeZone dateTimeZone) {
        // Returns the index in dates of the day that contains now. Empty dates throw
        // BeforeEventException, and a now outside the span throws one of the two exceptions, so
        // callers must handle both.
        if (dates.isEmpty()) {
            throw new Now.BeforeEventException();
        }
        DateTime now = DateTime.now();

        return getCurrentPosition(dates, dateTimeZone, now);
    }

    private static int getCurrentPosition(Collection<LocalDate> dates, DateTimeZone dateTimeZone, DateTime now) {
        // dates must be in ascending order. A now before the first day's start throws
        // BeforeEventException; otherwise the index of the first day whose end is still ahead is
        // returned. Examples: dates Nov 7, 8, 9 with now at Nov 8 10:00 return 1; dates Nov 7, 9
        // with now on Nov 8 also return 1. A now after Nov 9 ends throws AfterEventException.
        int position = 0;
        for (LocalDate date : dates) {
            if (position == 0 && isBeforeStartOfDay(now, date, dateTimeZone)) {
                throw new Now.BeforeEventException();
            }
            if (isBeforeEndOfDay(now, date, dateTimeZone)) {
                return position;
            }
            position++;
        }
        throw new Now.AfterEventException();
    }

    private static boolean isBeforeStartOfDay(DateTime now, LocalDate date, DateTimeZone dateTimeZone) {
        return now.isBefore(date.toDateTimeAtStartOfDay(dateTimeZone));
    }

    private static boolean isBeforeEndOfDay(DateTime now, LocalDate date, DateTimeZone dataTimeZone) {
        // The end of a day is the start of the next day in the zone, so the last instant before
        // midnight still counts as inside date.
        return now.isBefore(date.plusDays(1).toDateTimeAtStartOfDay(dataTimeZone));
    }

    public static boolean matchesTracks(GuideEvent guideEvent, long[] tracks) {
        // An empty track filter matches every non-null event. Otherwise the event's "|"-separated
        // track ids are tested against the filter with Util.intersects.
        if (guideEvent == null) {
            return false;
        }

        if (tracks.length == 0) {
            return true;
        }

        long[] eventTracks = getTracks(guideEvent);
        return Util.intersects(eventTracks, tracks);
    }

    public static boolean isPresetSchedule(long id, MyScheduleItemDao myScheduleItemDao) {
        // False for a missing item or one with no source.
        MyScheduleItem item = myScheduleItemDao.load(id);

        return item != null && item.getSource() != null && item.getSource() == PRESET_SCHEDULE;
    }

    public static void removeSchedule(Context context, GuideEvent guideEvent, String productId) {
        // Does nothing when the event has no My Schedule item. Otherwise it unregisters the
        // session, stamps the next version as received and saves, marks the item hidden through a
        // wrapper, cancels the event's reminder, syncs both ways and posts MyScheduleUpdateEvent.
        // No row is deleted here.
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao myScheduleItemDao = daoSession.getMyScheduleItemDao();

        MyScheduleItem item = myScheduleItemDao.load(guideEvent.getId());
        if (item != null) {
            long updatedTime = ScheduleUtil.getNextVersion(context);

            // unregister the session
            EventRegistration eventRegistration = new EventRegistration();
            eventRegistration.unregisterSession(context, item, guideEvent);

            item.setReceived(updatedTime);
            myScheduleItemDao.updateInTx(item);

            final MyScheduleItemWrapper itemWrapper = new MyScheduleItemWrapper(context,
                    BaseSessionState.getInstance(), EventAlertAlarm.class, item);
            itemWrapper.setHidden(true);
            cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), productId);
            syncUpDown(context, BaseSessionState.getInstance());

            EventBus.getDefault().post(new MyScheduleUpdateEvent());
        }
    }

    @Deprecated
    public static boolean isReminderInFuture(GuideEvent guideEvent, DateTimeZone dateTimeZone,
                                             long reminderTime) {
        return ScheduleReminderUtil.isReminderInFuture(guideEvent, dateTimeZone, reminderTime);
    }

    public static List<User> getUsersFromCache(Context context, List<Guest> guests, String eventName) {
        // Looks up each guest in the attendee cache for eventName, using the guest id narrowed to
        // int. Guests missing from the cache are skipped, and a null guests list gives an empty
        // result.
        ArrayList<User> users = new ArrayList();
        AttendeeCache cache = new AttendeeCache(context, eventName);
        if (guests != null) {
            for (Guest guest : guests) {
                Attendee user = cache.getAttendee(guest.getGuestId().intValue());
                if (user != null) {
                    users.add(user);
                }
            }
        }

        return users;
    }

    public static boolean isAttending(Bundle args) {
        // isAttending and setIsAttending share the "filterMode" value "has_alert". Clearing writes
        // an empty string instead of removing the key.
        if (args == null) {
            return false;
        }

        return "has_alert".equals(args.getString("filterMode"));
    }

    public static void setIsAttending(Bundle args, boolean isAttending) {
        args.putString("filterMode", isAttending ? "has_alert" : "");
    }

    public static List<Long> getOriginalTrackArray(Bundle args) {
        // Reads the copies saved by saveOriginalArguments. A null bundle gives an immutable empty
        // list. Otherwise the result is a new mutable list: the single "original_track" id, then
        // the "original_tracks" ids.
        if (args == null) {
            return Collections.emptyList();
        } else {
            String track = args.getString("original_track");
            String trackList = args.getString("original_tracks");
            List<Long> originalTracksArray = getTrackArray(track);
            originalTracksArray.addAll(getTrackArray(trackList));
            return originalTracksArray;
        }
    }

    public static List<Long> getTrackArray(Bundle args) {
        // Same shape as getOriginalTrackArray, over the current "track" and "tracks" values. When
        // args is null the result is the immutable Collections.emptyList, so callers must not add
        // to it.
        if (args == null) {
            return Collections.emptyList();
        } else {
            String track = args.getString("track");
            String trackList = args.getString("tracks");
            List<Long> tracksArray = getTrackArray(track);
            tracksArray.addAll(getTrackArray(trackList));
            return tracksArray;
        }
    }

    private static List<Long> getTrackArray(String trackList) {
        // Returns a new mutable list so callers can addAll. If the string contains a comma, only
        // commas split it; otherwise "|" does. Empty and non-numeric pieces are skipped silently:
        // "12,34" gives [12, 34] and "5|x|7" gives [5, 7].
        if (trackList == null) {
            return new ArrayList();
        }
        String delimiter = getDelimiter(trackList, ",", "\\|");
        String[] arrays = trackList.split(delimiter);

        List<Long> trackArray = new ArrayList<>();
        for (String trackId : arrays) {
            try {
                if (!TextUtils.isEmpty(trackId)) {
                    trackArray.add(Long.parseLong(trackId));
                }
            } catch (NumberFormatException nfe) {
            }
        }

        return trackArray;
    }

    private static String getDelimiter(String sessionTrack, String... delimiters) {
        // Returns the first delimiter that appears anywhere in the string, tested with
        // whole-string regex matches such as ".*,.*". The delimiters are regex patterns, which is
        // why the pipe is passed escaped; the escaped pipe is also the fallback.
        for (String delimiter : delimiters) {
            if (sessionTrack.matches(String.format(".*%s.*", delimiter))) {
                return delimiter;
            }
        }
        return "\\|";
    }

    public static void saveOriginalArguments(Bundle args) {
        // Copies track, tracks and filterMode under original_* keys only on the first call. The
        // original_saved flag makes later calls do nothing, so the copies keep the values from
        // that first call.
        boolean originalSaved = args.getBoolean("original_saved", false);
        if (!originalSaved) {
            args.putString("original_track", args.getString("track"));
            args.putString("original_tracks", args.getString("tracks"));
            args.putString("original_filterMode", args.getString("filterMode"));
            args.putBoolean("original_saved", true);
        }
    }

    public static boolean isAdHoc(Context context, long sessionId, long guideId) {
        // True when the Kotlin helper finds an ad-hoc item for this guide and id.
        return ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, sessionId) != null;
    }

    public static List<MyScheduleItem> loadMyScheduleItems(Context context) {
        // set up session
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao myScheduleItemDao = daoSession.getMyScheduleItemDao();
        QueryBuilder scheduleQb = null;
        if (myScheduleItemDao != null) {
            scheduleQb = myScheduleItemDao.queryBuilder();
        }

        if (scheduleQb != null) {
            // query builder
            WhereCondition guideCondition = MyScheduleItemDao.Properties.GuideId.eq(GlobalsUtil.GUIDE_ID);
            WhereCondition notHiddenCondition = MyScheduleItemDao.Properties.Hidden.eq(false);

            // return list
            return scheduleQb.where(scheduleQb.and(guideCondition, notHiddenCondition)).list();
        }

        return null;
    }

    @Deprecated
    public static void cancelEventAlertAlarm(Context context, long eventId, String eventName,
                                             String productId) {
        ScheduleReminderUtil.cancelEventAlertAlarm(context, EventAlertAlarm.class, eventId, eventName, productId);
    }

    @Deprecated
    public static void createEventAlarm(Context context, int guideId, String eventName,
                                        String productId, Date startDate, int offset,
                                        Integer reminderMinutesBefore, boolean replaceExisting) {
        ScheduleReminderUtil.createEventAlarm(context, EventAlertAlarm.class, guideId, eventName, productId, startDate, offset, reminderMinutesBefore, replaceExisting);
    }

    @Deprecated
    public static void createEventAlertAlarm(Context context, int reminderMinutesBefore, GuideEvent guideEvent, String productId, int guideId, boolean replaceExisting) {
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, reminderMinutesBefore, guideEvent, productId, GuideSet.get().getDownloadedWithId(guideId), replaceExisting);
    }

    @Deprecated
    public static void createEventAlertAlarm(final Context context, final Alert alert,
                                             final TimeZone dateTimeZone, int guideId,
                                             boolean replaceExisting) {
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, alert, dateTimeZone, guideId, replaceExisting);
    }

    @Deprecated
    public static void cancelAllAlarms(final Context context) {
        ScheduleReminderUtil.cancelAllAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void cancelAdHocScheduleAlarms(final @NonNull Context context) {
        ScheduleReminderUtil.cancelAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void updateAllAlarms(final Context context) {
        ScheduleReminderUtil.updateAllAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void updateAdHocScheduleAlarms(final @NonNull Context context) {
        ScheduleReminderUtil.updateAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    @Deprecated
    public static void setAdHocScheduleAlarm(final @NonNull Context context, AdHocScheduleItem adHocScheduleItem) {
        ScheduleReminderUtil.createAdHocScheduleAlarm(context, EventAlertAlarm.class, adHocScheduleItem);
    }

    public static void insertAdHocScheduleItem(Context context, AdHocScheduleItem adHocScheduleItem) {
        // insertOrReplace lets this serve for both new and changed items; the reminder is then
        // scheduled from the saved item.
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        daoSession.getAdHocScheduleItemDao().insertOrReplace(adHocScheduleItem);
        ScheduleUtil.setAdHocScheduleAlarm(context, adHocScheduleItem);
    }

    public static void deleteEvent(Context context, @NonNull AdHocScheduleItem adHocScheduleItem) {
        // Deletes by hiding. The item is marked hidden, stamped as edited now in epoch
        // milliseconds, given the next ad-hoc version as received, and saved with isRemove so its
        // reminder is cancelled. A sync, a metrics event and a sticky AdHocSessionDeletedEvent
        // carrying the id follow, in that order.
        adHocScheduleItem.setHidden(true);
        adHocScheduleItem.setEdited(new Date().getTime());
        adHocScheduleItem.setReceived(getAdHocScheduleItemNextVersion(context));

        updateAdHocScheduleItem(context, adHocScheduleItem, true);
        AdHocScheduleUtil.syncUpDown(context);

        new AdHocEventMetrics().trackAdHocEvent(
                GlobalsUtil.GUIDE_ID,
                "AdHocEventDeleted",
                null);

        new AdHocSessionDeletedEvent(adHocScheduleItem.getId()).postSticky();
    }

    public static void setAdHocScheduleAlarm(Context context, int alarmId, long adHocEventId, long guideId) {
        // get ScheduleItem
        AdHocScheduleItem item = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, adHocEventId);

        // set alarm
        if (item != null) {
            item.setReminderMinutesBefore(alarmId);
            insertAdHocScheduleItem(context, item);
            AdHocScheduleUtil.syncUpDown(context);
        }
    }

    public static void updateAdHocScheduleItems(@NonNull Context context) {
        // set up session
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        AdHocScheduleItemDao adHocScheduleItemDao = daoSession.getAdHocScheduleItemDao();

        // query for items without a user id
        QueryBuilder dbQB = adHocScheduleItemDao.queryBuilder();
        List<AdHocScheduleItem> scheduleItems = dbQB.where(AdHocScheduleItemDao.Properties.UserId.isNull()).list();

        daoSession = new GuidebookDatabase(context).newAppSession();
        adHocScheduleItemDao = daoSession.getAdHocScheduleItemDao();
        for (AdHocScheduleItem item : scheduleItems) {
            item.setUserId(GlobalsUtil.CURRENT_USER.getId());
            adHocScheduleItemDao.update(item);
        }
    }

    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId) {
        // set up session
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        AdHocScheduleItemDao adHocScheduleItemDao = daoSession.getAdHocScheduleItemDao();

        // get schedule items
        QueryBuilder dbQS = adHocScheduleItemDao.queryBuilder();
        WhereCondition guideCondition = AdHocScheduleItemDao.Properties.GuideId.eq(guideId);
        WhereCondition adHocDeletedCondition = AdHocScheduleItemDao.Properties.Hidden.eq(false);
        return dbQS.where(guideCondition, adHocDeletedCondition).list();
    }

    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId, Date date) {
        // bounds of the given day
        LocalDateTime dayStart = LocalDateTime.fromDateFields(date).withTime(0, 0, 0, 0);
        LocalDateTime dayEnd = dayStart.plusDays(1);

        QueryBuilder dbQS = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao().queryBuilder();

        if (GlobalsUtil.CURRENT_USER != null) {
            WhereCondition guideCondition = AdHocScheduleItemDao.Properties.GuideId.eq(guideId);
            Property startTime = AdHocScheduleItemDao.Properties.StartTime;
            WhereCondition startCondition = startTime.lt(dayEnd.toDate());
            Property endTime = AdHocScheduleItemDao.Properties.EndTime;
            WhereCondition endCondition = endTime.gt(dayStart.toDate());
            Property userId = AdHocScheduleItemDao.Properties.UserId;
            // items without a user or of the current user
            WhereCondition userCondition = dbQS.or(userId.isNull(), userId.eq(GlobalsUtil.CURRENT_USER.getId()));
            return dbQS.where(guideCondition, startCondition, endCondition, userCondition)
                    .orderAsc(startTime, AdHocScheduleItemDao.Properties.Title, endTime).list();
        }

        WhereCondition guideCondition = AdHocScheduleItemDao.Properties.GuideId.eq(guideId);
        Property startTime = AdHocScheduleItemDao.Properties.StartTime;
        WhereCondition startCondition = startTime.lt(dayEnd.toDate());
        Property endTime = AdHocScheduleItemDao.Properties.EndTime;
        return dbQS.where(guideCondition, startCondition, endTime.gt(dayStart.toDate()),
                        AdHocScheduleItemDao.Properties.UserId.isNull())
                .orderAsc(startTime, AdHocScheduleItemDao.Properties.Title, endTime).list();
    }

    public static List<MeetingInvitation> getMyPendingMeetingInvitations(Context context, int guideId) {
        // Returns pending invitations addressed to the current user for this guide. With no
        // current user the result is an empty list and the database is not touched.
        User user = GlobalsUtil.CURRENT_USER;

        if (user != null) {
            // set up session
            DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
            MeetingInvitationDao invitationDao = daoSession.getMeetingInvitationDao();

            // get schedule items
            QueryBuilder dbQI = invitationDao.queryBuilder();

            WhereCondition guestIdCondition = MeetingInvitationDao.Properties.GuestId.eq(user.getId());
            WhereCondition guideIdCondition = MeetingInvitationDao.Properties.GuideId.eq(guideId);
            WhereCondition pendingCondition = MeetingInvitationDao.Properties.Status.eq("Pending");
            return dbQI.where(guestIdCondition, guideIdCondition, pendingCondition).list();
        } else {
            return new ArrayList<>();
        }
    }

    public static List<MeetingInvitation> getAllRelevantInvitations(Context context, @Nullable AdHocScheduleItem adHocScheduleItem) {
        // Returns every invitation for the item's meeting, whatever its guest or status. No item,
        // or an item without a meeting id, gives an empty list.
        if (adHocScheduleItem == null) {
            return new ArrayList<>();
        }
        Integer meetingId = adHocScheduleItem.getMeetingId();

        if (meetingId != null) {
            // set up session
            DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
            MeetingInvitationDao invitationDao = daoSession.getMeetingInvitationDao();

            // get meeting invitations
            QueryBuilder dbQI = invitationDao.queryBuilder();
            WhereCondition meetingIdCondition = MeetingInvitationDao.Properties.MeetingId.eq(meetingId);
            return dbQI.where(meetingIdCondition).list();
        } else {
            return new ArrayList<>();
        }
    }

    public static boolean isStandardEvent(LocalDateTime startDateTime, LocalDateTime endDateTime,
                                          int calendarResetTime) {
        // Standard means start and end fall on the same reset-shifted day, and a missing end
        // counts as standard. Example with reset 4: 22:00 Nov 7 to 02:00 Nov 8 both shift to Nov
        // 7, so the event is standard. 10:00 Nov 7 to 10:00 Nov 8 is not.
        if (endDateTime == null) {
            return true;
        }

        return startDateTime.minusHours(calendarResetTime).toLocalDate()
                .isEqual(
                        endDateTime.minusHours(calendarResetTime)
                                .toLocalDate()
                );
    }

    public static String getAlarmText(int minutesBefore, Context context) {
        // Full-length text wrapped in the TIME_STRING_BEFORE format.
        return ScheduleUtil.getAlarmText(minutesBefore, context, R.string.TIME_STRING_BEFORE);
    }

    /**
     * Get the human-readable text that will describe alarm set before the current event
     *
     * @param minutesBefore number of minutes prior
     * @param context calling context
     * @param formatStringId localized string ID to use for formatting using the time string, e.g.
     *                       R.string.TIME_STRING_BEFORE
     * @return text for use in dialogs etc
     */
    public static String getAlarmText(int minutesBefore, Context context, int formatStringId) {
        String alarmText;
        Resources res = context.getResources();

        // Only exactly 0 maps to the "none" text, which is still passed through formatStringId.
        // Units use plurals and integer division: 120 gives the hours plural for 2, and 2000 gives
        // the days plural for 1.
        if (minutesBefore == 0) {
            alarmText = context.getString(R.string.NONE);
        } else if (minutesBefore < 60) {
            alarmText = res.getQuantityString(R.plurals.TIME_MINUTES, minutesBefore, minutesBefore);
        } else if (minutesBefore < 60 * 24) {
            int hours = minutesBefore / 60;
            alarmText = res.getQuantityString(R.plurals.TIME_HOURS, hours, hours);
        } else if (minutesBefore < 60 * 24 * 7) {
            int days = minutesBefore / (60 * 24);
            alarmText = res.getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = minutesBefore / (60 * 24 * 7);
            alarmText = res.getQuantityString(R.plurals.TIME_WEEKS, weeks, weeks);
        }

        alarmText = context.getString(formatStringId, alarmText);

        return alarmText;
    }

    public static String getAlarmText(long eventId, long guideId, Context context, boolean showNoneForZero, boolean shortText) {
        Long prior;

        // Reminder text for an ad-hoc item; null when no item exists or it is hidden. The reminder
        // minutes are passed on as a long.
        AdHocScheduleItem adHocScheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, eventId);

        if (adHocScheduleItem != null && !adHocScheduleItem.getHidden()) {
            prior = (long) (int) (adHocScheduleItem.getReminderMinutesBefore());
        } else {
            return null;
        }

        return getAlarmText(prior, context, showNoneForZero, shortText);
    }

    public static String getAlarmText(long eventId, MyScheduleItemDao myScheduleItemDao, Context context, boolean showNoneForZero, boolean shortText) {
        // prior is stored in milliseconds (see setAlarm) and is converted back to minutes here. A
        // missing or hidden item gives null.
        MyScheduleItem item = myScheduleItemDao.load(eventId);

        if (item != null && !item.getHidden()) {
            return getAlarmText(TimeUnit.MILLISECONDS.toMinutes(item.getPrior()), context, showNoneForZero, shortText);
        }

        return null;
    }

    /**
     * Get text indicating alarm time interval: full text or shortened
     *
     * @param prior           minutes before the event
     * @param showNoneForZero If true and prior == 0, return null
     * @param shortText       If true, use the shortened text
     */
    public static String getAlarmText(long prior, Context context, boolean showNoneForZero, boolean shortText) {
        String alarmText;

        int alarmMinutes = (int) prior;

        // With showNoneForZero, zero gives null. Otherwise zero still becomes the "none" text in
        // either the short or the full style.
        if (showNoneForZero && alarmMinutes == 0) {
            alarmText = null;
        } else if (shortText) {
            alarmText = getAlarmTextShortened(alarmMinutes, context);
        } else {
            alarmText = getAlarmText(alarmMinutes, context);
        }

        return alarmText;
    }

    public static Boolean isMeetingDeleted(Context context, AdHocScheduleItem adHocScheduleItem) {
        // Counts as deleted only when the item is hidden and the Kotlin helper finds no relevant
        // invitation. A non-hidden item, or a hidden one that still has an invitation, is not
        // deleted.
        if (adHocScheduleItem != null) {
            MeetingInvitation invitation = ScheduleUtilKotlin.INSTANCE.getMyRelevantMeetingInvitation(context, adHocScheduleItem);
            return adHocScheduleItem.getHidden() && (invitation == null);
        } else {
            // No item, so treat it as deleted
            return true;
        }
    }

    public static void updateAdHocScheduleItem(Context context, AdHocScheduleItem adHocScheduleItem, boolean isRemove) {
        // Saves with update, which expects the row to exist. It then schedules the reminder again,
        // or, with isRemove, cancels it using the item's id, title and product identifier.
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        daoSession.getAdHocScheduleItemDao().update(adHocScheduleItem);
        if (!isRemove) {
            setAdHocScheduleAlarm(context, adHocScheduleItem);
        } else {
            ScheduleUtil.cancelEventAlertAlarm(
                    context,
                    adHocScheduleItem.getId(),
                    adHocScheduleItem.getTitle(),
                    adHocScheduleItem.getProductIdentifier());
        }
    }

}
