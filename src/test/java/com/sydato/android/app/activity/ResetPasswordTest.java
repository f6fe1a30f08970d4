/*
 * Reaches the reset-password screen from the signed-out user view on the start screen, through the
 * log-in link and "Forgot password?", with an e-mail address filled in; both tests start from
 * openResetPassword. One test checks the confirmation dialog and the reset the backend recorded.
 * The other leaves the screen before the backend answers and checks that the log-in screen stays
 * in front.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.registration.LoginActivity;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** "Forgot password?" on the log-in screen asks the backend to send a reset link. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private static AppDriver openResetPassword() throws Exception {
        AppDriver driver = AppDriver.startApp();
        // findShown picks the user view that is on screen, and a click on it opens the sign-in
        // choices.
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Already have an account? Log in");
        driver.click("Forgot password?");
        driver.awaitActivity(ResetPasswordActivity.class);
        ((TextView) driver.current().findViewById(R.id.resetPasswordEmail)).setText("ada@example.com");
        return driver;
    }

    @Test
    public void forgotPasswordSendsAResetLink() throws Exception {
        AppDriver driver = openResetPassword();
        driver.click("Reset password");
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Check your email for a link to reset your password.",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(List.of("ada@example.com"), driver.backend.accounts.getPasswordResets());
    }

    @Test
    public void leavingWhileTheResetIsSentKeepsTheLogInScreen() throws Exception {
        AppDriver driver = openResetPassword();
        // Holding the backend's lock while clicking and pressing Back holds back its answer until
        // both steps are done.
        synchronized (driver.backend) {
            // The backend answers once the screen was left.
            driver.click("Reset password");
            driver.back();
        }
        // After the reset is recorded, one more second of wall time lets a late answer reach the
        // app before the check.
        AppDriver.await(() -> !driver.backend.accounts.getPasswordResets().isEmpty());
        long answered = System.currentTimeMillis() + 1000;
        AppDriver.await(() -> System.currentTimeMillis() > answered);
        // The exact class is compared, so a subclass or any other screen in front fails.
        assertEquals(LoginActivity.class, driver.current().getClass());
    }
}
