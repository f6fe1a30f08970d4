package com.sydato.android.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An invite-only guide tapped on home asks for the invited e-mail address: an address on the
 * guide's list gets a magic link by e-mail, one off the list is told so; the close button leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideInviteTest {

    @Test
    public void invitedAddressGetsAMagicLinkAndAnotherIsRefused() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Speakers' Day");
        GuideInviteActivity invite = driver.awaitActivity(GuideInviteActivity.class);
        driver.awaitText("This guide is invite only. Enter the email address your invitation was sent to.");
        assertTrue(invite.findViewById(R.id.emailInput).hasFocus());

        ((TextView) invite.findViewById(R.id.emailInput)).setText("alan@example.com");
        driver.click(R.id.continueButton);
        driver.awaitText("This email address is not on the guest list for this guide.");
        assertTrue(driver.backend.invites.getSentLinks().isEmpty());

        ((TextView) invite.findViewById(R.id.emailInput)).setText("ada@example.com");
        driver.click(R.id.continueButton);
        driver.awaitText("We sent a login link to\nada@example.com");
        assertEquals(1, driver.backend.invites.getSentLinks().size());
        assertEquals("ada@example.com", driver.backend.invites.getSentLinks().get(0).get("email").getAsString());

        driver.click(R.id.close);
        driver.awaitActivity(HomeActivity.class);
    }
}
