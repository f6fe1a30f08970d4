/*
 * Drives the change-password screen twice through the submit helper, both times with the same new
 * password. The first try uses a wrong current password, the second the right one. A refusal
 * leaves the screen open with an error toast; success returns to settings with a confirmation
 * toast. The backend's state is then checked outside the app by posting form logins straight to
 * its login endpoint.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Changing my password from the account settings: a wrong current password is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void changesPasswordAfterAWrongCurrentOne() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        driver.click("Change password");
        Activity screen = driver.awaitActivity(ChangePasswordActivity.class);

        // A wrong current password must be refused with a toast while the change screen stays
        // current.
        submit(driver, screen, "harbour-wrong");
        AppDriver.await(() -> "Incorrect password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof ChangePasswordActivity);

        // The same screen is reused, and submit overwrites all three fields.
        submit(driver, screen, "harbour-ada");
        driver.awaitActivity(EditSettingsActivity.class);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

        // The backend now signs Ada in with the new password only.
        assertEquals(401, logIn(driver, "harbour-ada"));
        assertEquals(200, logIn(driver, "Harbour2027!ada"));
    }

    private static int logIn(AppDriver driver, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(driver.backend.getUrl() + "/api/login/email/").openConnection();
        connection.setDoOutput(true);
        // URLEncoder escapes characters such as "!" in the form body, so "Harbour2027!ada" is sent
        // as "Harbour2027%21ada".
        connection.getOutputStream().write(("email=ada%40example.com&password=" + URLEncoder.encode(password, "UTF-8")).getBytes());
        return connection.getResponseCode();
    }

    /**
     * Fills the current password and matching new and confirmation fields, then taps the change
     * button. The outcome is asynchronous and is checked by the caller.
     */
    private static void submit(AppDriver driver, Activity screen, String current) throws Exception {
        ((TextView) screen.findViewById(R.id.currentPassword)).setText(current);
        ((TextView) screen.findViewById(R.id.newPassword)).setText("Harbour2027!ada");
        ((TextView) screen.findViewById(R.id.confirmNewPassword)).setText("Harbour2027!ada");
        driver.click(R.id.changePasswordButton);
    }
}
