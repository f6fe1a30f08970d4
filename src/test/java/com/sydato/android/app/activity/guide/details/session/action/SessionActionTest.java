/*
 * Signs in as a guest and drives the details footer. The first test adds a session to My Schedule
 * without a reminder and removes it again. The second registers for a session with one spot left
 * and joins the waitlist of a full one. Each step is checked on screen and in the backend's My
 * Schedule list, read through item, which returns null while there is no matching entry.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The footer of a session's details: My Schedule, and registration for limited sessions. */
@RunWith(RobolectricTestRunner.class)
public class SessionActionTest {

    @Test
    public void addsASessionToMyScheduleAndRemovesItSyncedToTheAccount() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Schedule");
        driver.click("Designing for Ships");
        driver.click("Add now");
        clickInDialog("No thanks");
        driver.awaitText("Added to My Schedule");
        // The backend copy may arrive later than the screen's message, so the test waits for the
        // item to exist before reading it.
        AppDriver.await(() -> item(driver, 1002) != null);
        assertEquals(false, item(driver, 1002).get("hidden").getAsBoolean());

        driver.click("Remove");
        driver.awaitText("Add now");
        // Removal is expected to mark the backend item hidden rather than delete it, so item still
        // finds it here.
        AppDriver.await(() -> item(driver, 1002).get("hidden").getAsBoolean());
    }

    @Test
    public void registersForANearlyFullSessionAndJoinsTheWaitlistOfAFullOne() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Schedule");
        driver.awaitText("Opening Keynote");
        // The keynote is awaited first so that the schedule has loaded before the pager is swiped
        // to index 1, the second day, where the workshop is listed.
        swipeToDay(driver, 1);
        driver.click("Robotics Workshop");
        driver.awaitText("1 spot left");
        driver.click("Register now");
        driver.awaitText("You're registered");
        // After registering, the backend item's status is expected to be 1; after joining the
        // waitlist of the other session, it is expected to be 2.
        assertEquals(1, item(driver, 1004).get("status").getAsInt());
        // Finishing the details returns to the schedule, where the next session is clicked by its
        // text.
        driver.current().finish();

        driver.click("Sailing Masterclass");
        driver.awaitActivity(EventDetailsActivity.class);
        driver.awaitText("Full");
        driver.click("Join now");
        driver.awaitText("You're on the waitlist");
        assertEquals(2, item(driver, 1005).get("status").getAsInt());
        assertTrue(driver.backend.getReceived().contains("POST /api/session-registrations/"));
    }

    /** Alan's My Schedule item of the session, as the stand-in holds it, or null. */
    private static JsonObject item(AppDriver driver, long session) {
        List<JsonObject> items = driver.backend.schedules.getMySchedule(9);
        // Entries are matched on session as a long; the first match wins, and orElse yields the
        // null that the add test waits past.
        return items.stream().filter(item -> item.get("session").getAsLong() == session).findFirst().orElse(null);
    }
}
