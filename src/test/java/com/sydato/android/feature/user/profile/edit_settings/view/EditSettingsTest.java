/*
 * Drives the signed-in user's profile edit from start to finish: sign in, open settings, change
 * three fields, confirm from the menu, then check the profile, the backend's received requests and
 * a reopened settings screen.
 */
package com.sydato.android.feature.user.profile.edit_settings.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing my profile from the profile's settings, saved to the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditSettingsTest {

    @Test
    public void savesMyProfile() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        EditSettingsActivity settings = driver.openSettings();
        // Edits start only once the form shows the stored first name, that is, after the profile
        // has loaded into it.
        AppDriver.await(() -> "Ada".contentEquals(((TextView) settings.findViewById(R.id.firstName)).getText()));
        ((TextView) settings.findViewById(R.id.lastName)).setText("King");
        ((TextView) settings.findViewById(R.id.company)).setText("Analytical Engines");
        ((TextView) settings.findViewById(R.id.website)).setText("https://engines.example.com");
        shadowOf(settings).clickMenuItem(R.id.done);

        // The profile shows the user as the backend saved it, and so does the next edit.
        driver.awaitActivity(UserProfileActivity.class);
        driver.awaitText("Ada King");
        // The received list must hold this exact method-and-path line, so a save sent with another
        // method or to another user's path fails here.
        assertTrue(driver.backend.getReceived().contains("PATCH /service/v2/users/7/"));
        shadowOf(driver.current()).clickMenuItem(R.id.settings);
        driver.awaitActivity(EditSettingsActivity.class);
        driver.awaitText("Analytical Engines");
        driver.awaitText("https://engines.example.com");
    }
}
