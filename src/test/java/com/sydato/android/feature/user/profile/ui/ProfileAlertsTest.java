/*
 * Checks the signed-in user's alerts by opening the profile through its deep link, tapping the
 * notifications tab by its counted label and expecting three alert lines about her photo.
 */
package com.sydato.android.feature.user.profile.ui;

import com.sydato.android.AppDriver;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alerts of the signed-in user's profile: others' likes of and comments on her photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAlertsTest {

    @Test
    public void showsLikesAndCommentsOnMyContent() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        UriLauncher.launch("gb://profile", driver.current());
        driver.awaitActivity(UserProfileActivity.class);
        // The label carries the count, so this click depends on the backend reporting exactly 4
        // alerts.
        driver.click("Notifications (4)");
        driver.awaitText("Ada Lovelace commented on your photo in Harbour Tech Conference.");
        driver.awaitText("Ada Lovelace liked your photo in Harbour Tech Conference.");
        driver.awaitText("Alan Turing commented on your photo in Harbour Tech Conference.");
    }
}
