package com.sydato.android.app.receiver;

import com.sydato.persistence.util.ScheduleReminderUtil;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;

/**
 * The app's reminder receiver: the alarms set for sessions the user asked to be reminded of
 * (through the persistence layer's reminder utilities, which are given this class) broadcast to
 * it when they go off, and it shows the reminder as a notification that opens the session.
 * <p>
 * The alarm's extras name the session ("event_id", "event_name", "guide_id") and its start
 * ("start_time", in milliseconds since the epoch).
 */
public class EventAlertAlarm extends BroadcastReceiver {

    static final String EXTRA_EVENT_ID = ScheduleReminderUtil.EXTRA_EVENT_ID;
    static final String EXTRA_EVENT_NAME = ScheduleReminderUtil.EXTRA_EVENT_NAME;
    static final String EXTRA_START_TIME = ScheduleReminderUtil.EXTRA_START_TIME;

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventName = intent.getStringExtra(EXTRA_EVENT_NAME);
        if (TextUtils.isEmpty(eventName)) {
            // Not a session reminder.
            return;
        }
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0L);
        long startTime = intent.getLongExtra(EXTRA_START_TIME, 0L);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.NOTIFICATION_CHANNEL_REMINDERS),
                    NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(eventName)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (startTime > 0) {
            builder.setContentText(context.getString(R.string.REMINDER_STARTS_AT,
                    DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_TIME)));
            builder.setWhen(startTime).setShowWhen(true);
        }
        // Opens the session (or meeting) the reminder is for; without its guide, the app.
        int guideId = intent.getIntExtra(ScheduleReminderUtil.EXTRA_GUIDE_ID, 0);
        Intent launch = guideId > 0 ? EventDetailsActivity.getIntent(context, (long) guideId, eventId)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, (int) eventId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // One notification per session: a reminder going off again replaces the earlier one.
        notificationManager.notify(CHANNEL_ID, (int) eventId, builder.build());
    }
}
