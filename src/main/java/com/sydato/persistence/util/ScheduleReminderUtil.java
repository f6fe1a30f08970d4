package com.sydato.persistence.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Alert;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Session and meeting reminders, set with the AlarmManager. A reminder goes off the chosen number
 * of minutes before the start by broadcasting to the app's reminder receiver (the alarm class the
 * caller passes), with the session's details in the extras below. Each reminder is identified by
 * the session's (or ad-hoc item's) id and its guide's product identifier, so a reminder set again
 * replaces the earlier one and can be cancelled knowing only those two.
 */
public final class ScheduleReminderUtil {

    private static final String TAG = "ScheduleReminderUtil";

    /** The action of reminder broadcasts. */
    public static final String ACTION_EVENT_ALERT = "com.sydato.persistence.action.EVENT_ALERT";

    /** Extras of reminder broadcasts. */
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_EVENT_NAME = "event_name";
    public static final String EXTRA_PRODUCT_IDENTIFIER = "product_identifier";
    public static final String EXTRA_GUIDE_ID = "guide_id";
    /** The start of the session, in milliseconds since the epoch. */
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_MINUTES_BEFORE = "minutes_before";

    private static final String URI_SCHEME = "gbreminder";
    private static final String DATABASE_FILE = "guide.db";

    private ScheduleReminderUtil() {
    }

    /**
     * Whether a reminder {@code reminderTime} milliseconds before the session's start, read in
     * the guide's zone, is still to come.
     */
    public static boolean isReminderInFuture(GuideEvent guideEvent, DateTimeZone dateTimeZone, long reminderTime) {
        guideEvent.initDates(dateTimeZone);
        DateTime start = guideEvent.getGuideZonedStartTime();
        return start != null && start.getMillis() - reminderTime > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------------------------------------
    // Setting reminders

    /**
     * Sets the reminder of a session: {@code minutesBefore} minutes before {@code startDate}.
     * Nothing is set for a lead time of 0 or less, or when that time has passed. Without
     * {@code replaceExisting} a reminder already set for the session is kept.
     *
     * @param eventId the session's id (for ad-hoc items, the item's id)
     * @param guideId the guide's id, or null when not known
     */
    public static void createEventAlarm(Context context, Class<?> alarmClass, int eventId, String eventName,
                                        String productId, Date startDate, int minutesBefore, Integer guideId,
                                        boolean replaceExisting) {
        if (startDate == null || minutesBefore <= 0) {
            return;
        }
        long triggerAt = startDate.getTime() - TimeUnit.MINUTES.toMillis(minutesBefore);
        if (triggerAt <= System.currentTimeMillis()) {
            return;
        }
        Intent intent = reminderIntent(context, alarmClass, eventId, productId);
        if (!replaceExisting && PendingIntent.getBroadcast(context, requestCode(eventId), intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        intent.putExtra(EXTRA_EVENT_ID, (long) eventId);
        intent.putExtra(EXTRA_EVENT_NAME, eventName);
        intent.putExtra(EXTRA_PRODUCT_IDENTIFIER, productId);
        if (guideId != null) {
            intent.putExtra(EXTRA_GUIDE_ID, guideId.intValue());
        }
        intent.putExtra(EXTRA_START_TIME, startDate.getTime());
        intent.putExtra(EXTRA_MINUTES_BEFORE, minutesBefore);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(eventId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * Sets the reminder of a session of a guide; the session's start is read in the guide's zone
     * (the device's when the guide is not given).
     */
    public static void createEventAlertAlarm(Context context, Class<?> alarmClass, int reminderMinutesBefore,
                                             GuideEvent guideEvent, String productId, Guide guide,
                                             boolean replaceExisting) {
        DateTimeZone zone = guide != null && guide.getSummary() != null ? guide.getSummary().dateTimeZone : null;
        guideEvent.initDates(zone);
        DateTime start = guideEvent.getGuideZonedStartTime();
        Integer guideId = guide != null ? Integer.valueOf(guide.getGuideId())
                : guideEvent.getGuideId() != null ? Integer.valueOf(guideEvent.getGuideId().intValue()) : null;
        createEventAlarm(context, alarmClass, guideEvent.getId().intValue(), guideEvent.getName(), productId,
                start != null ? start.toDate() : null, reminderMinutesBefore, guideId, replaceExisting);
    }

    /**
     * Sets the reminder an {@link Alert} describes; its start time is read in {@code timeZone}.
     */
    public static void createEventAlertAlarm(Context context, Class<?> alarmClass, Alert alert, TimeZone timeZone,
                                             int guideId, boolean replaceExisting) {
        Date start = parseWallClock(alert.getStartTime(),
                timeZone != null ? DateTimeZone.forTimeZone(timeZone) : DateTimeZone.getDefault());
        createEventAlarm(context, alarmClass, (int) alert.getEventId(), alert.getEventName(),
                alert.getProductIdentifier(), start, alert.getMinutesBefore(), guideId, replaceExisting);
    }

    /**
     * Sets (or replaces) the reminder of an ad-hoc item, as its reminder lead time says; a hidden
     * item or one without a lead time has its reminder cancelled.
     */
    public static void createAdHocScheduleAlarm(Context context, Class<?> alarmClass, AdHocScheduleItem item) {
        if (item.getId() == null) {
            return;
        }
        Integer minutes = item.getReminderMinutesBefore();
        if (Boolean.TRUE.equals(item.getHidden()) || minutes == null || minutes <= 0 || item.getStartTime() == null) {
            cancelEventAlertAlarm(context, alarmClass, item.getId(), item.getTitle(), item.getProductIdentifier());
            return;
        }
        createEventAlarm(context, alarmClass, item.getId().intValue(), item.getTitle(), item.getProductIdentifier(),
                item.getStartTime(), minutes, item.getGuideId(), true);
    }

    /**
     * Sets (or replaces) the reminder of a My Schedule item from its lead time and its session's
     * start in the guide's database; a hidden item or one without a lead time has its reminder
     * cancelled. Nothing is set when the guide is not on the device.
     */
    public static void updateMyScheduleItemAlarm(Context context, Class<?> alarmClass, MyScheduleItem item) {
        if (item.getId() == null) {
            return;
        }
        Long prior = item.getPrior();
        cancelEventAlertAlarm(context, alarmClass, item.getId(), null, item.getProductIdentifier());
        if (Boolean.TRUE.equals(item.getHidden()) || prior == null || prior <= 0) {
            return;
        }
        GuideEvent event = loadGuideEvent(context, alarmClass, item.getProductIdentifier(), item.getId());
        if (event == null) {
            return;
        }
        DateTime start = event.getGuideZonedStartTime();
        createEventAlarm(context, alarmClass, item.getId().intValue(), event.getName(), item.getProductIdentifier(),
                start != null ? start.toDate() : null, (int) TimeUnit.MILLISECONDS.toMinutes(prior),
                item.getGuideId(), true);
    }

    /**
     * Sets the reminders of every My Schedule item and ad-hoc item again, for example after the
     * device restarted or its time zone changed.
     */
    public static void updateAllAlarms(Context context, Class<?> alarmClass) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        for (MyScheduleItem item : session.getMyScheduleItemDao().loadAll()) {
            try {
                updateMyScheduleItemAlarm(context, alarmClass, item);
            } catch (RuntimeException e) {
                // One guide's unreadable database must not keep the other reminders from being set.
                Log.w(TAG, "Reminder of session " + item.getId() + " not set", e);
            }
        }
        updateAdHocScheduleAlarms(context, alarmClass);
    }

    public static void updateAdHocScheduleAlarms(Context context, Class<?> alarmClass) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        for (AdHocScheduleItem item : session.getAdHocScheduleItemDao().loadAll()) {
            createAdHocScheduleAlarm(context, alarmClass, item);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Cancelling reminders

    /**
     * Cancels the session's reminder, if one is set. The name is not needed to find it.
     */
    public static void cancelEventAlertAlarm(Context context, Class<?> alarmClass, long eventId, String eventName,
                                             String productId) {
        Intent intent = reminderIntent(context, alarmClass, eventId, productId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(eventId), intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            pendingIntent.cancel();
        }
    }

    /**
     * Cancels the reminders of every My Schedule item and ad-hoc item (for example on sign-out).
     */
    public static void cancelAllAlarms(Context context, Class<?> alarmClass) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        cancelMyScheduleAlarms(context, alarmClass, session.getMyScheduleItemDao().loadAll());
        cancelAdHocScheduleAlarms(context, alarmClass, session.getAdHocScheduleItemDao().loadAll());
    }

    public static void cancelAdHocScheduleAlarms(Context context, Class<?> alarmClass) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        cancelAdHocScheduleAlarms(context, alarmClass, session.getAdHocScheduleItemDao().loadAll());
    }

    private static void cancelMyScheduleAlarms(Context context, Class<?> alarmClass, List<MyScheduleItem> items) {
        for (MyScheduleItem item : items) {
            if (item.getId() != null) {
                cancelEventAlertAlarm(context, alarmClass, item.getId(), null, item.getProductIdentifier());
            }
        }
    }

    private static void cancelAdHocScheduleAlarms(Context context, Class<?> alarmClass, List<AdHocScheduleItem> items) {
        for (AdHocScheduleItem item : items) {
            if (item.getId() != null) {
                cancelEventAlertAlarm(context, alarmClass, item.getId(), item.getTitle(), item.getProductIdentifier());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The broadcast of a session's reminder. Its data uri ("gbreminder://product id/event id")
     * tells reminders apart, so extras can change without making a second reminder.
     */
    private static Intent reminderIntent(Context context, Class<?> alarmClass, long eventId, String productId) {
        Uri data = new Uri.Builder()
                .scheme(URI_SCHEME)
                .authority(productId != null ? productId : "")
                .appendPath(String.valueOf(eventId))
                .build();
        return new Intent(context, alarmClass).setAction(ACTION_EVENT_ALERT).setData(data);
    }

    private static int requestCode(long eventId) {
        return (int) (eventId ^ (eventId >>> 32));
    }

    /**
     * Reads a guide wall-clock time ("2024-06-01 09:30:00") in the zone; null when unreadable.
     */
    private static Date parseWallClock(String time, DateTimeZone zone) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            LocalDateTime local = ISODateTimeFormat.localDateOptionalTimeParser()
                    .parseLocalDateTime(time.trim().replace(' ', 'T'));
            while (zone.isLocalDateTimeGap(local)) {
                local = local.plusMinutes(30);
            }
            return local.toDateTime(zone).toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The session with this id from the guide's own database, its dates worked out in the guide's
     * zone; null when the guide is not on the device or has no such session.
     */
    private static GuideEvent loadGuideEvent(Context context, Class<?> alarmClass, String productIdentifier, long eventId) {
        if (TextUtils.isEmpty(productIdentifier)) {
            return null;
        }
        String path = GuideBundle.getGuideBundleRootPath(productIdentifier, context) + DATABASE_FILE;
        if (!new File(path).isFile()) {
            return null;
        }
        com.sydato.persistence.guide.DaoSession guideSession = new GuideDatabase(path, context, alarmClass).getSession();
        GuideEvent event = guideSession.getGuideEventDao().load(eventId);
        if (event == null) {
            return null;
        }
        DateTimeZone zone = null;
        Guide guide = GuideSet.get().get(productIdentifier);
        if (guide != null && guide.getSummary() != null) {
            zone = guide.getSummary().dateTimeZone;
        }
        if (zone == null) {
            GuideDao guideDao = guideSession.getGuideDao();
            List<com.sydato.persistence.guide.Guide> guides = guideDao.loadAll();
            zone = guides.isEmpty() ? DateTimeZone.getDefault() : guides.get(0).getDateTimeZone();
        }
        event.initDates(zone);
        return event;
    }
}
