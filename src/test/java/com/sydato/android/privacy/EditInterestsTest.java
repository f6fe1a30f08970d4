/*
 * Opens Interests from settings while signed in to a guide, then checks the screen title and the
 * URL that the AuthenticatedWebView loaded. The URL carries the account id and the guide's short
 * name. The test also checks the page that the backend serves to the authenticated view, and that
 * the web view sits directly under the action bar.
 */
package com.sydato.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My interests, the backend's page for my account and the open guide, signed in with the app's JWT. */
@RunWith(RobolectricTestRunner.class)
public class EditInterestsTest {

    @Test
    public void showsMyInterestsInTheOpenGuide() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        driver.click("Interests");
        EditInterestsActivity screen = driver.awaitActivity(EditInterestsActivity.class);
        assertEquals("Interests", screen.getSupportActionBar().getTitle());

        AuthenticatedWebView web = screen.findViewById(R.id.webView);
        // accountId=7 is the signed-in user's id, and guideShortName comes from the open guide.
        assertEquals(driver.backend.getUrl() + "/user-interests-webview/?accountId=7&guideShortName=Harbour Tech",
                shadowOf(web).getLastLoadedUrl());
        String page = AppDriver.showAuthenticatedPage(web);
        assertTrue(page, page.contains("Topics Ada Lovelace follows at Harbour Tech."));
        // Reuses the layout check from PrivacyCenterTest.
        PrivacyCenterTest.assertRightBelowTheBar(screen, web);
    }
}
