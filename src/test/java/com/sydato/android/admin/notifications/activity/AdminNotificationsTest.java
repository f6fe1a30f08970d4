package com.sydato.android.admin.notifications.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organizer's notifications: one sent now, which lands in the inbox; a scheduled one edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class AdminNotificationsTest {

    @Test
    public void createsEditsAndDeletesNotifications() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Admin Tools");
        driver.click("Notifications");
        driver.awaitActivity(AdminNotificationActivity.class);
        driver.awaitText("Welcome aboard");

        driver.click(R.id.action);
        Activity edit = driver.awaitActivity(AdminEditNotificationActivity.class);
        ((TextView) edit.findViewById(R.id.title)).setText("Ferry times");
        ((TextView) edit.findViewById(R.id.message)).setText("Ferries leave the quay every 20 minutes.");
        driver.click(R.id.adminAction);
        driver.awaitActivity(AdminNotificationActivity.class);
        driver.awaitText("Ferry times");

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
        AppDriver.await(() -> !AppDriver.texts(list).contains("Closing drinks on the quay"));
        assertFalse(AppDriver.texts(list).contains("Closing drinks on the quay"));

        list.finish();
        driver.openMenuItem("Messages");
        driver.awaitText("Ferry times");
    }
}
