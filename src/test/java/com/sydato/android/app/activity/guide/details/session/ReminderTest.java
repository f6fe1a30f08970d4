/*
 * Adds a session to My Schedule with a ten-minute reminder, then plays the system's part. The test
 * takes the alarm the app scheduled, fires its PendingIntent, reads the notification the app
 * posts, and fires that notification's content intent. It ends on the session's
 * EventDetailsActivity and checks the room and the session's name there.
 */
package com.sydato.android.app.activity.guide.details.session;

import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sydato.android.AppDriver;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

/** A session's reminder, set when it is added to My Schedule. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void theReminderNotifiesAndOpensTheSession() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        driver.click("Designing for Ships");
        driver.click("Add now");
        clickInDialog("10 minutes before");
        driver.awaitText("Added to My Schedule");

        // The alarm goes off as the device's alarm service fires it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        // The expected instant is built in UTC, so it does not shift with the test machine's time
        // zone, and is compared in epoch milliseconds with the alarm's trigger.
        assertEquals(java.time.LocalDateTime.of(2027, 3, 2, 10, 50).toInstant(java.time.ZoneOffset.UTC).toEpochMilli(),
                alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers it as the alarm service would; idle() then
        // runs the work it queued, so the notification exists by the next step.
        alarm.operation.send();
        AppDriver.idle();

        Notification reminder = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Designing for Ships", shadowOf(reminder).getContentTitle().toString());
        // Firing the content intent does what tapping the notification would.
        reminder.contentIntent.send();
        driver.awaitActivity(EventDetailsActivity.class);
        driver.awaitText("Room B");
        assertEquals("Designing for Ships", driver.current().<android.widget.TextView>findViewById(com.sydato.android.R.id.eventName).getText().toString());
    }
}
