package com.sydato.android.admin.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organizer's admin tools: the guide's publish state, and publishing its updates. */
@RunWith(RobolectricTestRunner.class)
public class AdminToolsTest {

    @Test
    public void publishesTheGuidesUpdates() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Admin Tools");
        driver.awaitText("Unpublished updates!");
        driver.awaitText("Send announcements to attendees");
        driver.click("Publish");
        driver.awaitText("This guide is up to date.");
        assertTrue(driver.backend.getReceived().contains("POST /service/v2/guides/101/publish/"));
    }

    @Test
    public void adminToolsAreOfferedToAdminsOnly() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        // Waiting for another drawer entry first makes sure the drawer is filled, so the absence
        // check cannot pass on an empty list.
        driver.openDrawer();
        driver.awaitText("To-Do");
        assertFalse(AppDriver.texts(driver.current()).contains("Admin Tools"));
    }
}
