/*
 * Exercises the organizer's notification screens through the app driver; both tests start from the
 * shared helper that signs in and opens the list. One test creates a notification sent now and
 * edits then deletes a scheduled one. It then finds the new one in the messages inbox. The other
 * sets the guide's time zone, picks a wall-clock time that a daylight-saving jump skips, and
 * checks that the label shows the time moved forward.
 */
package com.sydato.android.admin.notifications.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.persistence.guideset.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.joda.time.DateTimeZone;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The organizer's notifications: one sent now, which lands in the inbox; a scheduled one edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class AdminNotificationsTest {

    /**
     * Gives each test a fresh driver, signed in as an admin and taken through Admin Tools. It
     * returns only once the notification list is the current activity.
     */
    private static AppDriver openNotificationsAsGrace() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Admin Tools");
        driver.click("Notifications");
        driver.awaitActivity(AdminNotificationActivity.class);
        return driver;
    }

    @Test
    public void createsEditsAndDeletesNotifications() throws Exception {
        AppDriver driver = openNotificationsAsGrace();
        driver.awaitText("Welcome aboard");

        // The action button opens an empty editor. Saving with the admin action returns to the
        // list, where the new title must appear.
        driver.click(R.id.action);
        Activity edit = driver.awaitActivity(AdminEditNotificationActivity.class);
        ((TextView) edit.findViewById(R.id.title)).setText("Ferry times");
        ((TextView) edit.findViewById(R.id.message)).setText("Ferries leave the quay every 20 minutes.");
        driver.click(R.id.adminAction);
        driver.awaitActivity(AdminNotificationActivity.class);
        driver.awaitText("Ferry times");

        // An existing item is opened by its title, renamed and saved, then reopened under its new
        // title to delete it. The confirmation dialog needs "Yes".
        driver.click("Closing drinks");
        edit = driver.awaitActivity(AdminEditNotificationActivity.class);
        ((TextView) edit.findViewById(R.id.title)).setText("Closing drinks on the quay");
        driver.click(R.id.adminAction);
        driver.awaitActivity(AdminNotificationActivity.class);
        driver.click("Closing drinks on the quay");
        driver.awaitActivity(AdminEditNotificationActivity.class);
        driver.click(R.id.delete);
        driver.click("Yes");
        Activity list = driver.awaitActivity(AdminNotificationActivity.class);
        // Deletion reaches the list asynchronously, so the list's texts are polled until the
        // renamed title is gone before asserting.
        AppDriver.await(() -> !AppDriver.texts(list).contains("Closing drinks on the quay"));
        assertFalse(AppDriver.texts(list).contains("Closing drinks on the quay"));

        // Finishing the list lets the menu be reached so the inbox can be opened, where the
        // sent-now notification must show.
        list.finish();
        driver.openMenuItem("Messages");
        driver.awaitText("Ferry times");
    }

    @Test
    public void aTimeThatTheClocksSkipIsScheduledJustAfterIt() throws Exception {
        AppDriver driver = openNotificationsAsGrace();
        driver.click(R.id.action);
        Activity edit = driver.awaitActivity(AdminEditNotificationActivity.class);

        // A guide in London, where the clocks go from 01:00 to 02:00 on 28 March 2027.
        GuideSet.get().get(101).getSummary().dateTimeZone = DateTimeZone.forID("Europe/London");
        ((CompoundButton) edit.findViewById(R.id.scheduleNotification)).setChecked(true);
        // Tapping the time container opens a date picker first. Confirming it and idling the
        // looper opens the time picker, and each is taken as the latest dialog. DatePickerDialog
        // months are zero-based, so 2 is the third month.
        driver.click(R.id.sendNotificationTimeContainer);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 2, 28);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(1, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // 1:30 does not exist in that zone on that day, so the expected label is one hour later,
        // 2:30, with the summer-time abbreviation.
        assertEquals("03/28/2027 @ 2:30AM BST", ((TextView) edit.findViewById(R.id.sendNotificationTime)).getText().toString());
    }
}
