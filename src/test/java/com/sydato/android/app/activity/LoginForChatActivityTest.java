/*
 * Launches a chat link through UriLauncher from an open guide while signed out, then checks the
 * log-in prompt and where its button leads.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A signed-out user who starts a chat is asked to log in first. */
@RunWith(RobolectricTestRunner.class)
public class LoginForChatActivityTest {

    @Test
    public void aSignedOutUserStartingAChatIsAskedToLogIn() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");

        UriLauncher.launch("gb://chat/?userId=8&guideId=101", driver.current());

        driver.awaitActivity(LoginForChatActivity.class);
        // The dialog appears after the activity does, so the test polls for it.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Log in to chat with other attendees."));
        // The dialog's Log in button leads to the sign-up fork screen rather than straight to a
        // log-in form.
        AppDriver.clickInDialog("Log in");
        driver.awaitActivity(SignUpForkActivity.class);
    }
}
