package com.sydato.android.home.feed.view;

import com.sydato.android.AppDriver;
import com.sydato.android.registration.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore feed's sign-up link, shown while no one is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLinkTest {

    @Test
    public void theSignUpLinkOpensSignUp() throws Exception {
        AppDriver driver = AppDriver.startApp();
        AppDriver.clickLink(driver.awaitText("Don't have an account? Sign up "), "Sign up");
        driver.awaitActivity(SignUpActivity.class);
    }
}
