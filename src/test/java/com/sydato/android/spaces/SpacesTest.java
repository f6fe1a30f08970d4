package com.sydato.android.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.standin.BackendStandIn;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.List;

/** The spaces on the device: their settings, keeping them current, signing in to a gated space. */
@RunWith(RobolectricTestRunner.class)
public class SpacesTest {

    @Test
    public void aSpaceIsRemovedFromItsSettings() throws Exception {
        AppDriver driver = AppDriver.startApp();
        UriLauncher.launch("gb://space/harbourside", driver.current());
        Activity home = driver.awaitActivity(HomeActivity.class);
        driver.awaitText("Quayside Food Festival");
        driver.openDrawer();
        driver.click(R.id.spaceSettings);
        Activity settings = driver.awaitActivity(SpaceSettingsActivity.class);
        assertTrue(AppDriver.texts(settings).contains("Harbourside Venues"));
        driver.click("Remove space");
        // Confirms the removal dialog. Home then falls back to the guidebook space, whose guide
        // list replaces harbourside's.
        AppDriver.click(((AlertDialog) driver.awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.awaitActivity(HomeActivity.class);
        driver.awaitText("Harbour Tech Conference");
        assertFalse(SpacesManager.get().spaceExists("harbourside"));
        assertEquals("guidebook", SpacesManager.get().getCurrentSpace().getUid());
        assertFalse(AppDriver.texts(home).contains("Harbourside Venues"));
    }

    @Test
    public void aGatedSpaceIsJoinedThroughItsSingleSignOn() throws Exception {
        AppDriver driver = AppDriver.startApp();
        UriLauncher.launch("gb://space/northgate", driver.current());
        // Northgate's link opens the sign-on splash instead of home, and both terms must be ticked
        // and agreed before the sign-on screen opens.
        driver.awaitActivity(SSOLoginSplashActivity.class);
        driver.awaitText("Northgate University");
        driver.click(R.id.ssoLoginButton);
        driver.awaitActivity(TermsAgreementActivity.class);
        driver.click(R.id.tosCheckBox);
        driver.click(R.id.privacyPolicyCheckBox);
        driver.click(R.id.agreeButton);

        // The web view loads the space's sign-on page; the browser: the member logs in on it,
        // which ends on a page holding the token, and the screen reads the token from the page.
        Activity sso = driver.awaitActivity(SSOLoginActivity.class);
        WebView webView = sso.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // Robolectric's web view loads nothing, so the member's form submission is played by
        // appending the e-mail and password to the last loaded url. The @ in the e-mail is encoded
        // as %40.
        String done = web.getLastLoadedUrl() + "?email=alan%40example.com&password=harbour-alan";
        String page;
        // Fetches the page the backend returns for that sign-in, which holds the token.
        try (InputStream in = new URL(done).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Tells the screen that the page has finished loading, which makes it evaluate its script.
        // The shadow keeps the script's callback so the test can answer it.
        web.getWebViewClient().onPageFinished(webView, done);
        // Answers with the page's text from its first { to its last } as a JSON-encoded string,
        // the form evaluateJavascript hands back. For a page <p>{"t":1}</p>, the callback gets
        // {"t":1} wrapped in quotes, with its inner quotes escaped.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(
                new Gson().toJson(page.substring(page.indexOf('{'), page.lastIndexOf('}') + 1)));

        driver.awaitActivity(HomeActivity.class);
        driver.awaitText("Northgate Freshers Fair");
        assertEquals("northgate", SpacesManager.get().getCurrentSpace().getUid());
        // Signed in as the member, whose profile the app fetched with the token.
        assertEquals("Alan", GlobalsUtil.CURRENT_USER.getFirstName());
        assertTrue(driver.backend.getReceived().contains("GET /service/v2/user-profile/"));
    }

    @Test
    public void aRenamedSpaceShowsItsNewName() throws Exception {
        // The space's owner renamed it on the backend; the app starts with the space as built in.
        BackendStandIn.start().spaces.update("guidebook", space -> space.addProperty("name", "Harbour City Guides"));
        AppDriver driver = AppDriver.startApp();
        driver.openDrawer();
        List<String> texts = AppDriver.texts(driver.current());
        // The space's name is the text right after the Current space label in the drawer.
        assertEquals("Harbour City Guides", texts.get(texts.indexOf("Current space") + 1));
    }
}
