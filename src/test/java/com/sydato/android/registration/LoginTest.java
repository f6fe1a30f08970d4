/*
 * Tests logging in with an e-mail address and password. It covers a successful sign-in that
 * returns to home, server errors shown on the log-in screen, and a two-factor account. For that
 * account the user stays signed out until the verification page passes a token to the
 * GuidebookAuth JavaScript bridge. The submit helper fills the two fields and taps the provider
 * button, and the tests call it repeatedly on the same LoginActivity.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.privacy.GDPRAuthInterface;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        // The home avatar opens the sign-up chooser, and the log-in link is reached from there.
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Already have an account? Log in");
        Activity login = driver.awaitActivity(LoginActivity.class);
        submit(driver, login, "ada@example.com", "harbour-wrong");
        driver.awaitText("Incorrect email or password.");
        submit(driver, login, "nobody@example.com", "harbour-nobody");
        driver.awaitText("No account exists with this email address.");
        // Neither failed attempt signs anyone in, and the app stays on the log-in screen.
        assertNull(GlobalsUtil.CURRENT_USER);
        assertTrue(driver.current() instanceof LoginActivity);
    }

    @Test
    public void twoFactorAccountSignsInAfterItsCode() throws Exception {
        AppDriver driver = AppDriver.startApp();
        // Account 8 must enter the code 246810 before its sign-in completes. It is set on the
        // backend before the app starts the log-in.
        driver.backend.accounts.requireTwoFactor(8, "246810");
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Already have an account? Log in");
        submit(driver, driver.awaitActivity(LoginActivity.class), "grace@example.com", "harbour-grace");
        WebViewActivity page = driver.awaitActivity(WebViewActivity.class);
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        String url = driver.backend.getUrl() + "/two-factor-verification-webview/";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The password alone does not sign the user in.
        assertNull(GlobalsUtil.CURRENT_USER);

        // The page: the user enters the code, and the page hands the bridge its token.
        String html;
        // Fetches the verification page directly, as the user's code entry would. The @ in the
        // e-mail address is percent-encoded as %40.
        try (InputStream in = new URL(url + "?email=grace%40example.com&code=246810").openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // (?s) lets .* span line breaks, and the greedy leading .* makes the last
        // verify2FASuccess("...") call in the page win. For example, verify2FASuccess("abc.def")
        // yields abc.def. If the pattern does not match, the whole HTML is returned unchanged.
        String jwt = html.replaceFirst("(?s).*verify2FASuccess\\(\"([^\"]+)\"\\).*", "$1");
        ((GDPRAuthInterface) shadowOf(web).getJavascriptInterface("GuidebookAuth")).verify2FASuccess(jwt);
        driver.awaitActivity(HomeActivity.class);
        assertEquals("Grace", GlobalsUtil.CURRENT_USER.getFirstName());
    }

    /**
     * Fills both fields and submits. It can be called again on the same screen, as the
     * wrong-password test does.
     */
    private static void submit(AppDriver driver, Activity login, String email, String password) throws Exception {
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.guidebookProviderPassword)).setText(password);
        driver.click(R.id.guidebookProviderButton);
    }
}
