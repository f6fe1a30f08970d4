/*
 * Opens the guide, taps the share button in its drawer, and checks what the app hands to the
 * system. It looks at the chooser intent recorded in driver.startedOutside and at the text of the
 * share intent wrapped inside it. It also checks that the link in that text serves the guide's
 * page from the test backend. The link is built from the backend's own URL, so the check follows
 * wherever the backend listens.
 */
package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The guide header's share button offers the guide's name and public page to the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareGuideTest {

    @Test
    public void sharesTheGuidesPublicPage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.shareButton);

        driver.current();
        // All started intents are searched for a chooser rather than taking the last one; if none
        // is found, the assertion message lists every intent that was started.
        Intent chooser = driver.startedOutside.stream()
                .filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(driver.startedOutside.toString(), chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = driver.backend.getUrl() + "/guide/101/";
        assertEquals("Check out Harbour Tech Conference: " + link, share.getStringExtra(Intent.EXTRA_TEXT));
        // Fetching the link proves that the shared URL resolves on the backend and serves the
        // guide's description, not only that the share text is formatted right.
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Three days of talks by the harbour."));
        }
    }
}
