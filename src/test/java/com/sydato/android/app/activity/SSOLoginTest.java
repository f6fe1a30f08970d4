/*
 * Signs a user in through a single sign-on web page. The backend offers SSO, and the chooser's SSO
 * button leads through the terms screen to SSOLoginActivity. The test then plays the web view's
 * part by hand: it fetches the finished page itself, tells the web view client that the page has
 * finished, and answers the script the screen evaluated with the page's JSON. Last, it checks the
 * home screen, the current user's name and that the profile was requested.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.standin.BackendStandIn;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A space with its own single sign-on: the chooser's button signs in through the SSO page. */
@RunWith(RobolectricTestRunner.class)
public class SSOLoginTest {

    @Test
    public void singleSignOnPageSignsTheUserIn() throws Exception {
        // SSO is offered before the app starts, so the chooser shows its button from the first
        // screen.
        BackendStandIn.start().accounts.offerSingleSignOn();
        AppDriver driver = AppDriver.startApp();
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Log in with Harbour ID");
        ((CheckBox) driver.awaitActivity(com.sydato.android.registration.TermsAgreementActivity.class)
                .findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) driver.current().findViewById(R.id.privacyPolicyCheckBox)).setChecked(true);
        // Both the terms and the privacy boxes are ticked before "I Agree" is pressed.
        driver.click("I Agree");
        SSOLoginActivity sso = driver.awaitActivity(SSOLoginActivity.class);
        WebView web = sso.findViewById(R.id.webView);
        String page = driver.backend.getUrl() + "/sso/login/";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The browser: the user logs in on the page, which ends on a page holding the token, and
        // the screen reads it from the page's body.
        String done = page + "?email=ada%40example.com&password=harbour-ada";
        String html;
        // The page the login ends on is fetched over a real connection to the backend, with the
        // credentials in its query.
        try (InputStream in = new URL(done).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The finished-page call prompts the screen to evaluate script on the page, and the
        // callback it left is answered below.
        shadowOf(web).getWebViewClient().onPageFinished(web, done);
        shadowOf(web).getLastEvaluatedJavascriptCallback()
                .onReceiveValue(new Gson().toJson(html.substring(html.indexOf('{'), html.lastIndexOf('}') + 1)));
        driver.awaitActivity(HomeActivity.class);
        assertEquals("Ada", GlobalsUtil.CURRENT_USER.getFirstName());
        // The exact request line is matched, so the profile must be fetched with this method and
        // path.
        assertTrue(driver.backend.getReceived().contains("GET /service/v2/user-profile/"));
    }
}
