/*
 * Searches the admin session list, then changes the organizer's permissions on the backend before
 * opening a session. The editor therefore opens from a list built under the old permissions and
 * has to find out about the change as it loads.
 */
package com.sydato.android.session_verification.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.AppDriver;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.ui.AdminSessionsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An organizer whose session editing was revoked meanwhile is told so on opening a session, and the editor closes. */
@RunWith(RobolectricTestRunner.class)
public class RevokedPermissionTest {

    @Test
    public void revokedPermissionClosesTheSessionEditor() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        AdminSessionsTest.searchSessions(driver, "panel");
        driver.awaitText("Closing Panel");
        // Leaves user 8 in guide-101 with only these two permissions, without the one for editing
        // sessions.
        driver.backend.accounts.setPermissions("guide-101", 8, "mobile_admin", "guide_publish");
        driver.click("Closing Panel");
        Activity edit = driver.awaitActivity(AdminEditSessionActivity.class);
        driver.awaitText("You no longer have access to this guide.");
        driver.click("OK");
        AppDriver.await(edit::isFinishing);
        assertTrue(edit.isFinishing());
    }
}
