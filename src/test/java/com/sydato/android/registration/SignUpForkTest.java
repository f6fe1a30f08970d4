/*
 * Tests that tapping the current-user avatar on home as a guest opens SignUpForkActivity, which
 * offers e-mail sign-up and a log-in link.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest taps the avatar on home and gets the sign-up chooser. */
@RunWith(RobolectricTestRunner.class)
public class SignUpForkTest {

    @Test
    public void homeAvatarOpensTheSignUpChooser() throws Exception {
        AppDriver driver = AppDriver.startApp();
        // findShown returns a CurrentUserView that is visible on the home window.
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.awaitActivity(SignUpForkActivity.class);
        driver.awaitText("Sign up with email");
        assertTrue(AppDriver.texts(driver.current()).contains("Already have an account? Log in"));
    }
}
