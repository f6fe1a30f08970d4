/*
 * Tests the right-to-erasure link among the legal links in account settings. The link sits inside
 * one text that also holds the other legal links, so clickLink taps only the named part. The test
 * checks the activity title and the backend URL that the web view loaded. It also checks that the
 * loading view shows before the authenticated page arrives and disappears once the page has
 * loaded.
 */
package com.sydato.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The right to erasure, from the account settings' legal links, signed in with the app's JWT. */
@RunWith(RobolectricTestRunner.class)
public class RightToErasureTest {

    @Test
    public void showsTheErasurePageForMe() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        // The awaited text has two spaces on each side of every bar, so it must match exactly for
        // awaitText to find the view.
        AppDriver.clickLink(driver.awaitText("Terms of Service  |  Privacy Policy  |  Right to erasure"), "Right to erasure");

        AuthenticatedWebViewActivity screen = driver.awaitActivity(AuthenticatedWebViewActivity.class);
        assertEquals("Right to erasure", screen.getSupportActionBar().getTitle());
        AuthenticatedWebView web = screen.findViewById(R.id.webView);
        assertEquals(driver.backend.getUrl() + "/right-to-erasure-webview/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingView).getVisibility());
        String page = AppDriver.showAuthenticatedPage(web);
        assertTrue(page, page.contains("Ask us to erase the account of Ada Lovelace"));
        assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());
    }
}
