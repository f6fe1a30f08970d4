/*
 * Drives the app as the signed-in user to the attendee list, checks the texts of the first
 * suggested-connection row, taps its Connect button, and then checks both the row's new label and
 * the invitation the driver's backend recorded. The row is looked up by view type in the current
 * window, and the same view object is read again after the tap.
 */
package com.sydato.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionRowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The attendee list suggests attendees who share an interest with the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedConnectionsTest {

    @Test
    public void suggestsAttendeesWithSharedInterestsToConnectWith() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
        driver.awaitText("Suggested connections");
        // Only the first SuggestedConnectionRowView found is checked, so the expected texts are
        // those of the top suggestion.
        View suggestion = AppDriver.find(driver.current().getWindow().getDecorView(), SuggestedConnectionRowView.class);
        assertEquals(List.of("Katherine Johnson", "Flight Engineer, Langley", "1 shared interest", "Connect"),
                AppDriver.texts(suggestion));

        AppDriver.click(AppDriver.findText(suggestion, "Connect"));

        AppDriver.await(() -> AppDriver.findText(suggestion, "Cancel request") != null);
        assertTrue(AppDriver.texts(suggestion).contains("Cancel request"));
        // Index 1 is read, so the backend holds at least two invitations after the tap, and the
        // new one is expected as the second.
        JsonObject invitation = driver.backend.connections.getInvitations().get(1).getAsJsonObject();
        assertEquals(List.of(7, 10, "suggested_connection"), List.of(invitation.get("inviter").getAsInt(),
                invitation.get("invitee").getAsInt(), invitation.get("connection_method").getAsString()));
    }
}
