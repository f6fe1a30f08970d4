/*
 * Checks that tapping the support screen's address starts an e-mail. The started intent is a
 * chooser, and the e-mail intent wrapped in it must be a SENDTO with a mailto URI whose address is
 * the one tapped.
 */
package com.sydato.android.admin.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The admin tools' support link opens an e-mail to the platform's support. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void contactsSupportByEmail() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Admin Tools");
        driver.click("Guidebook support");
        driver.awaitActivity(AdminSupportActivity.class);
        driver.click("support@example.com");
        // The e-mail intent is wrapped in a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT extra rather than from the started intent itself.
        Intent chooser = shadowOf(driver.app).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
    }
}
