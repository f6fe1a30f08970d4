package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log-in with e-mail and password from the home avatar's chooser. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInAndReturnsHome() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        assertEquals("Ada", GlobalsUtil.CURRENT_USER.getFirstName());
        assertTrue(driver.current() instanceof HomeActivity);
    }

    @Test
    public void wrongPasswordAndUnknownAddressAreToldOnTheLogInScreen() throws Exception {
        AppDriver driver = AppDriver.startApp();
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Already have an account? Log in");
        Activity login = driver.awaitActivity(LoginActivity.class);
        submit(driver, login, "ada@example.com", "harbour-wrong");
        driver.awaitText("Incorrect email or password.");
        submit(driver, login, "nobody@example.com", "harbour-nobody");
        driver.awaitText("No account exists with this email address.");
        assertNull(GlobalsUtil.CURRENT_USER);
        assertTrue(driver.current() instanceof LoginActivity);
    }

    private static void submit(AppDriver driver, Activity login, String email, String password) throws Exception {
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.guidebookProviderPassword)).setText(password);
        driver.click(R.id.guidebookProviderButton);
    }
}
