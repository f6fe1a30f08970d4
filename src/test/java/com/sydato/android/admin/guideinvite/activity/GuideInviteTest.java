package com.sydato.android.admin.guideinvite.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organizer invites a person to the guide by e-mail, into one of its groups. */
@RunWith(RobolectricTestRunner.class)
public class GuideInviteTest {

    @Test
    public void invitesByEmailToAGroup() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Admin Tools");
        driver.click("Invite attendee");
        ((TextView) driver.awaitActivity(AdminGuideInviteActivity.class).findViewById(R.id.emailInput)).setText("hedy@example.com");
        driver.click(R.id.assignRow);
        // The group row opens a separate selection screen, and its save button returns to the
        // invite screen. The chosen group's name must show there before sending.
        driver.awaitActivity(AdminGroupSelectActivity.class);
        driver.click("Speakers");
        driver.click(R.id.saveChangesButton);
        driver.awaitActivity(AdminGuideInviteActivity.class);
        driver.awaitText("Speakers");
        driver.click(R.id.sendButton);

        AppDriver.await(() -> !driver.backend.admin.getInvitations().isEmpty());
        JsonObject invitation = driver.backend.admin.getInvitations().get(0);
        assertEquals("hedy@example.com", invitation.get("email").getAsString());
        assertEquals("[1]", invitation.get("groups").toString());
    }
}
