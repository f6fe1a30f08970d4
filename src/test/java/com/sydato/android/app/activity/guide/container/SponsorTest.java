/*
 * Opens the guide's drawer, taps the sponsor banner and waits for the in-app web screen. It then
 * checks that the screen's url extra is the sponsor page's path on the test backend; only the
 * address passed in the intent is checked, the page itself is not loaded.
 */
package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sponsor banner under the guide's drawer opens the sponsor's page. */
@RunWith(RobolectricTestRunner.class)
public class SponsorTest {

    @Test
    public void sponsorBannerOpensTheSponsorsPage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.attendee_sponsors);

        WebViewActivity page = driver.awaitActivity(WebViewActivity.class);
        assertEquals(driver.backend.getUrl() + "/pages/sponsor/", page.getIntent().getStringExtra("url"));
    }
}
