/*
 * Works one ad-hoc meeting from both sides: a guest accepts the invitation from the schedule's day
 * list, and the organiser deletes the meeting from its details. Each step is checked twice, on
 * screen through dayTexts and in the backend's schedules through item and invitation. Both helpers
 * read a user's ad-hoc items by user id. Deletion is expected to hide items rather than remove
 * them, so item still finds them afterwards.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ada's meeting "Sponsor catch-up", to which Alan is invited. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Test
    public void aGuestAcceptsTheInvitationFromTheSchedule() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Schedule");
        Activity schedule = driver.current();
        // The Accept and Decline buttons appear once the invitation has loaded; waiting for Accept
        // keeps the next checks from running on a day that has not been filled yet.
        AppDriver.await(() -> dayTexts(schedule).contains("Accept"));
        assertTrue(dayTexts(schedule).toString(), dayTexts(schedule).containsAll(java.util.List.of("Sponsor catch-up", "Harbour Cafe", "Decline")));
        driver.click("Accept");
        // The backend changes after the click, so the status is polled until the invitation for
        // user 9 reads Accepted.
        AppDriver.await(() -> "Accepted".equals(invitation(driver, 9)));
        // Once accepted, the row loses its answer buttons, but the meeting itself stays listed and
        // the user's copy stays unhidden.
        AppDriver.await(() -> !dayTexts(schedule).contains("Accept"));
        assertTrue(dayTexts(schedule).contains("Sponsor catch-up"));
        assertFalse(item(driver, 9).get("hidden").getAsBoolean());
    }

    @Test
    public void theOrganizerDeletesTheMeeting() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        Activity schedule = driver.current();
        driver.click("Sponsor catch-up");
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        driver.click(R.id.delete);
        clickInDialog("Delete");
        // Deleting finishes the details screen at once, so the schedule is current again before
        // the backend and the day list have caught up, which the awaits below cover.
        assertTrue(details.isFinishing());
        assertEquals(schedule, driver.current());
        AppDriver.await(() -> item(driver, 7).get("hidden").getAsBoolean());
        AppDriver.await(() -> !dayTexts(schedule).contains("Sponsor catch-up"));
        assertFalse(dayTexts(schedule).toString(), dayTexts(schedule).contains("Sponsor catch-up"));
        assertTrue(dayTexts(schedule).contains("Designing for Ships"));
        // The guests' copies go with it.
        assertTrue(item(driver, 8).get("hidden").getAsBoolean());
    }

    /** The user's "Sponsor catch-up" item, as the stand-in gives it. */
    private static JsonObject item(AppDriver driver, int userId) {
        // get() throws when the user has no item by that name, so every caller assumes the item
        // exists.
        return driver.backend.schedules.getAdHocItems(userId).stream()
                .filter(found -> found.get("name").getAsString().equals("Sponsor catch-up")).findFirst().get();
    }

    /** The status of the user's invitation to the meeting, as the stand-in holds it. */
    private static String invitation(AppDriver driver, int userId) {
        for (JsonElement invitation : item(driver, userId).getAsJsonObject("meeting").getAsJsonArray("invitations")) {
            // Only the invitation whose guest equals the same user id counts; with no match the
            // method returns null, which never equals Accepted in the caller.
            if (invitation.getAsJsonObject().get("guest").getAsInt() == userId) {
                return invitation.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }
}
