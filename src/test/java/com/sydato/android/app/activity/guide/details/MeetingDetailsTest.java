/*
 * Drives the schedule as the meeting's organiser into EventDetailsActivity for one ad-hoc meeting.
 * The first test checks the guest list and place the details show, and then the View All screen.
 * The second checks that tapping the meeting's link starts a browser view intent. The third checks
 * that an edit saved in CreateAdHocEventActivity returns to the same details screen with the new
 * title. Each test opens the guide and signs in afresh, so none depends on another's state.
 */
package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The details of Ada's meeting "Sponsor catch-up": its guests and its conference link. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailsTest {

    @Test
    public void listsAllTheGuestsOfTheMeeting() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        // The attendees, as the guide's attendee list loads them (its last call is for suggestions).
        driver.openMenuItem("Attendees");
        // Blocks until the backend has logged that request; opening the schedule sooner could race
        // the attendee loading.
        AppDriver.await(() -> driver.backend.getReceived().contains("GET /service/v5/guides/101/suggested-connections/"));
        driver.openMenuItem("Schedule");
        driver.click("Sponsor catch-up");
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        // Awaiting one guest's name makes sure the list has been filled before the other names are
        // checked in one go.
        driver.awaitText("Alan Turing");
        assertTrue(AppDriver.texts(details).containsAll(List.of("Ada Lovelace", "Grace Hopper", "Harbour Cafe")));

        // View All opens ViewAllGuestActivity; awaiting a further guest's name there shows the
        // full list has loaded before the earlier names are checked again.
        driver.click("View All");
        Activity all = driver.awaitActivity(ViewAllGuestActivity.class);
        driver.awaitText("Katherine Johnson");
        assertTrue(AppDriver.texts(all).containsAll(List.of("Ada Lovelace", "Grace Hopper", "Alan Turing")));
    }

    @Test
    public void theConferenceLinkOpensInTheBrowser() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        driver.click("Sponsor catch-up");
        driver.awaitActivity(EventDetailsActivity.class);
        AppDriver.click(driver.awaitText("https://meet.example.org/sponsor-catch-up"));
        // getNextStartedActivity returns the intent the app started from the clicked link; it must
        // be a plain ACTION_VIEW carrying the link as its data.
        Intent browse = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://meet.example.org/sponsor-catch-up", browse.getDataString());
    }

    @Test
    public void theDetailsShowTheMeetingAsEdited() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        driver.click("Sponsor catch-up");
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        driver.click(R.id.edit);
        Activity edit = driver.awaitActivity(CreateAdHocEventActivity.class);
        ((TextView) edit.findViewById(R.id.adHocEventTitle)).setText("Sponsor debrief");
        // The title field is set directly rather than typed into, and done is clicked through the
        // activity's shadow because it is an options-menu item, not a view.
        shadowOf(edit).clickMenuItem(R.id.done);

        // Saving finishes the edit screen and returns to the very same details instance, which
        // must refresh itself: the new title is awaited and the old one must be gone.
        assertEquals(details, driver.current());
        driver.awaitText("Sponsor debrief");
        assertFalse(AppDriver.texts(details).contains("Sponsor catch-up"));
    }
}
