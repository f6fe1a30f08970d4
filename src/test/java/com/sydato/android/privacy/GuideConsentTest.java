package com.sydato.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A guide that asks its attendees for privacy consent shows its consent page to a user signed in
 * in the guide; the answer given on the page is kept, and the page closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideConsentTest {

    @Test
    public void attendeeGivesConsentOnTheGuidesPage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.backend.invites.askConsent(101);
        driver.signIn("ada@example.com", "harbour-ada");

        GuideSetupActivity setup = driver.awaitActivity(GuideSetupActivity.class);
        AuthenticatedWebView web = AppDriver.find(setup.getWindow().getDecorView(), AuthenticatedWebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        String page = AppDriver.showAuthenticatedPage(web);
        assertTrue(page, page.contains("Your privacy in Harbour Tech Conference"));

        // The user taps "Show my profile": the page's form posts the answer, and the saved page
        // closes its window.
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = form.getOutputStream()) {
            body.write("consent=yes".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, form.getResponseCode());
        shadowOf(web).getWebChromeClient().onCloseWindow(web);

        driver.awaitActivity(ContainerActivity.class);
        assertEquals(Boolean.TRUE, driver.backend.invites.getPrivacyConsent(101, 7));
    }
}
