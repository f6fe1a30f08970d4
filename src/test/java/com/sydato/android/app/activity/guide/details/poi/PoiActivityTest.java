/*
 * Signs in, opens an exhibitor from the Exhibitors list into PoiActivity and checks its booth
 * texts. It then adds the exhibitor to the to-do list through a confirmation dialog and follows
 * Contact to AuthenticatedWebViewActivity. The contact step is checked three ways: the
 * verification request the backend received, the url extra handed to the web screen, and the page
 * the backend serves for the signed-in user.
 */
package com.sydato.android.app.activity.guide.details.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.privacy.AuthenticatedWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An exhibitor tapped in the list shows its details; it goes on the to-do list, and "Contact"
 * opens the guide's contact page for it, for the signed-in user, once the backend finds the user's
 * address verified.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiActivityTest {

    @Test
    public void showsThePoiAddsItToTheTodoListAndContactsIt() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Exhibitors");
        driver.click("Quay Robotics");
        driver.awaitActivity(PoiActivity.class);
        assertTrue(AppDriver.texts(driver.current()).containsAll(java.util.Arrays.asList("Booth 12", "Booth Hall")));

        driver.click("Add to to-do list");
        // android.R.id.button1 is the dialog's positive button; only after confirming it does the
        // action read Remove.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        driver.awaitText("Remove from to-do list");

        driver.click("Contact");
        Activity contact = driver.awaitActivity(AuthenticatedWebViewActivity.class);
        // The contact flow is expected to ask the backend to verify the user's email; the request
        // must appear in the backend's received log.
        assertTrue(driver.backend.getReceived().contains("POST /service/v2/send-email-verification/"));
        assertEquals(driver.backend.getUrl() + "/sponsor-to-attendee-webview/?guideShortName=Harbour Tech&customListItemId=1",
                contact.getIntent().getStringExtra("url"));
        // The web view's page is loaded as the signed-in user and its content returned, so the
        // assertion can check it names both the exhibitor and that user.
        String page = AppDriver.showAuthenticatedPage(contact.findViewById(R.id.webView));
        assertTrue(page, page.contains("Write to the exhibitor 1 of Harbour Tech as Ada Lovelace."));
    }
}
