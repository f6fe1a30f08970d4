/*
 * Ends a session in two ways: logging out from the profile settings, and an expired token met by a
 * later backend call. Both tests judge the result by GlobalsUtil.CURRENT_USER becoming null.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the settings, and a token the backend no longer takes signing the user out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        UriLauncher.launch("gb://profile/settings", driver.current());
        driver.click(R.id.logout);
        driver.awaitActivity(HomeActivity.class);
        // The logout call reaches the backend after home opens, so the test waits for it.
        AppDriver.await(() -> driver.backend.getReceived().contains("POST /api/logout/"));
        assertTrue(driver.backend.getReceived().contains("POST /api/logout/"));
        assertNull(GlobalsUtil.CURRENT_USER);
        // Once signed out, tapping the user view on home leads to sign-up.
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.awaitActivity(SignUpForkActivity.class);
    }

    @Test
    public void expiredTokenSignsTheUserOut() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        // The tokens expire on the backend while the app still holds its copy. Opening the QR code
        // screen then leads the app to sign the user out.
        driver.backend.accounts.expireTokens();
        driver.openDrawer();
        driver.click(R.id.attendeeQRCode);
        driver.awaitActivity(IdentityActivity.class);
        AppDriver.await(() -> GlobalsUtil.CURRENT_USER == null);
        assertNull(GlobalsUtil.CURRENT_USER);
    }
}
