/*
 * Tests the privacy center screen. The first test checks that the loading view shows while the
 * authenticated page loads, and that it gives way to the web view. The second test checks that a
 * failed load hides the web view, shows an error with a retry button, and that the retry loads the
 * page again. Both tests go through open(), which signs in, navigates from settings, and stores
 * the driver and backend URL in fields for the test to use.
 */
package com.sydato.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The privacy center, the backend's page signed in with the app's JWT. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCenterTest {

    @Test
    public void showsMyPrivacyPage() throws Exception {
        PrivacyCenterActivity screen = open();
        AuthenticatedWebView web = screen.findViewById(R.id.webView);
        // The page is the backend's gdpr-webview path, and no query string is added.
        assertEquals(driverUrl + "/gdpr-webview/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());

        String page = AppDriver.showAuthenticatedPage(web);
        assertTrue(page, page.contains("Ada Lovelace, we keep your name and your e-mail address ada@example.com."));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertRightBelowTheBar(screen, web);
    }

    /** The page starts where the window's bar ends, with no second bar between them. */
    static void assertRightBelowTheBar(Activity screen, View page) {
        // getLocationOnScreen fills [x, y]. Only index 1, the vertical position, is compared, so a
        // second bar above the page would push its y below the content frame's y.
        int[] content = new int[2];
        screen.findViewById(android.R.id.content).getLocationOnScreen(content);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        assertEquals(content[1], at[1]);
    }

    @Test
    public void pageThatFailsCanBeLoadedAgain() throws Exception {
        PrivacyCenterActivity screen = open();
        AuthenticatedWebView web = screen.findViewById(R.id.webView);
        // The error callbacks below must name the URL that was actually loaded, so it is read back
        // from the shadow.
        String url = shadowOf(web).getLastLoadedUrl();

        // The engine shows the server's error page, and reports the error.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
        // The request reports itself as the main frame and a plain GET. The 503 response carries
        // no body stream.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(url),
                new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", new HashMap<>(), null));
        // Lets the main looper run the handling of the error before visibility is checked.
        AppDriver.idle();
        assertEquals(View.GONE, web.getVisibility());
        driver.awaitText("The page could not be loaded.");

        driver.click("Try Again");
        // Tapping Try Again shows the loading view again until the page finishes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
        AppDriver.showAuthenticatedPage(web);
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /**
     * Set only by open(), so each test must call open() before it uses driver or driverUrl.
     */
    private AppDriver driver;
    private String driverUrl;

    private PrivacyCenterActivity open() throws Exception {
        driver = AppDriver.startApp();
        driverUrl = driver.backend.getUrl();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        driver.click("Privacy center");
        PrivacyCenterActivity screen = driver.awaitActivity(PrivacyCenterActivity.class);
        assertEquals("Privacy center", screen.getSupportActionBar().getTitle());
        return screen;
    }

    /**
     * A minimal request for the error callback. Only the URL, the main-frame flag and the method
     * carry values, and the headers are an empty map.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
