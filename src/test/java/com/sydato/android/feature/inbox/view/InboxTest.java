package com.sydato.android.feature.inbox.view;

import static org.junit.Assert.assertFalse;

import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's inbox from its menu item: the messages sent so far, fetched, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @Test
    public void fetchesSentMessagesAndOpensOne() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Messages");
        driver.awaitText("Room change");
        driver.click("Welcome aboard");
        driver.awaitActivity(MessageActivity.class);
        driver.awaitText("Badges are at the north door from 8:00.");
        driver.awaitText("Harbour Tech team");
        driver.current().finish();
        // The notification scheduled for later is not in the inbox yet.
        assertFalse(AppDriver.texts(driver.current()).contains("Closing drinks"));
    }
}
