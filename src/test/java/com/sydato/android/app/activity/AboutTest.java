/*
 * Walks from the account settings to the legal pages and the about screen, checking each web page
 * by the URL its WebView last loaded. The terms link is one span in a combined footer text. The
 * privacy page is reached from the about screen. The licences screen loads a bundled asset, whose
 * file is also read directly to check its contents.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The legal links of the account settings, and the about screen of its footer with the licences. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void legalPagesAboutAndLicences() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openSettings();
        // The footer is a single text view of three links separated by bars, so clickLink picks
        // the link by its text within it.
        AppDriver.clickLink(driver.awaitText("Terms of Service  |  Privacy Policy  |  Right to erasure"), "Terms of Service");
        assertEquals(driver.backend.getUrl() + "/terms-of-service/", loadedUrl(driver.awaitActivity(WebViewActivity.class)));
        driver.back();

        driver.awaitActivity(EditSettingsActivity.class);
        driver.click("Made in California");
        driver.awaitActivity(AboutActivity.class);
        driver.awaitText("Guidebook version 2024.1.0");
        driver.click("Privacy Policy");
        assertEquals(driver.backend.getUrl() + "/privacy-policy/", loadedUrl(driver.awaitActivity(WebViewActivity.class)));
        driver.back();

        driver.awaitActivity(AboutActivity.class);
        driver.click("Open source licenses");
        Activity licences = driver.awaitActivity(OpenSourceActivity.class);
        assertEquals("file:///android_asset/licenses.html", loadedUrl(licences));
        // The asset is read as UTF-8 from the licences activity's own assets and must contain the
        // Apache licence heading.
        try (InputStream in = licences.getAssets().open("licenses.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License, Version 2.0"));
        }
    }

    /**
     * Finds the first WebView under the screen's decor view and returns the URL that Robolectric's
     * shadow recorded as last loaded.
     */
    private static String loadedUrl(Activity screen) {
        return shadowOf(AppDriver.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
