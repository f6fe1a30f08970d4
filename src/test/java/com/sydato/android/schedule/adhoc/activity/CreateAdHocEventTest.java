/*
 * Creates a meeting from the schedule as a signed-in user and invites one guest. Each child
 * screen's result is handed back by hand with returnResult: guest picker to create screen, then
 * create screen to schedule. The test then reads the backend's copy of the invited guest's ad hoc
 * item.
 */
package com.sydato.android.schedule.adhoc.activity;

import static com.sydato.android.schedule.ScheduleScreens.clickInRow;
import static com.sydato.android.schedule.ScheduleScreens.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A meeting made from the schedule. */
@RunWith(RobolectricTestRunner.class)
public class CreateAdHocEventTest {

    @Test
    public void createsAMeetingWithAGuestWhoIsInvited() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        // The schedule is kept so the create screen's result can later be handed to it.
        Activity schedule = driver.current();
        driver.click(R.id.meetingAdd);
        Activity create = driver.awaitActivity(CreateAdHocEventActivity.class);
        ((TextView) create.findViewById(R.id.adHocEventTitle)).setText("Design review");

        driver.click(R.id.selectGuests);
        Activity guests = driver.awaitActivity(AdHocGuestSelectActivity.class);
        // Taps the add control in Grace Hopper's row.
        clickInRow(driver, "Grace Hopper", R.id.add);
        shadowOf(guests).clickMenuItem(R.id.done);
        // The guest list reaches the create screen only through this hand-off, and the create
        // screen then shows her name.
        returnResult(create, guests);
        driver.awaitText("Grace Hopper");

        shadowOf(create).clickMenuItem(R.id.done);
        // Once the create screen's result reaches the schedule, the new meeting appears there by
        // name.
        returnResult(schedule, create);
        driver.awaitText("Design review");

        // Grace is invited: the meeting is on her schedule once she accepts.
        AppDriver.await(() -> meeting(driver, 8) != null);
        // User 8 is the guest here, as the invitation's guest field confirms below.
        JsonObject invited = meeting(driver, 8);
        assertTrue(invited.get("hidden").getAsBoolean());
        JsonObject invitation = invited.getAsJsonObject("meeting").getAsJsonArray("invitations").get(0).getAsJsonObject();
        assertEquals(8, invitation.get("guest").getAsInt());
        assertEquals("Pending", invitation.get("status").getAsString());
        // The organizer is user 7, the account signed in above, and the guest's invitation stays
        // Pending.
        assertEquals(7, invited.getAsJsonObject("meeting").getAsJsonObject("organizer").get("id").getAsInt());
    }

    /** The user's "Design review" ad hoc item, as the stand-in gives it, or null. */
    private static JsonObject meeting(AppDriver driver, int userId) {
        // Returns the first of the user's ad hoc items named "Design review", or null, so the
        // await above polls until the backend holds it.
        return driver.backend.schedules.getAdHocItems(userId).stream()
                .filter(item -> item.get("name").getAsString().equals("Design review")).findFirst().orElse(null);
    }
}
