package com.sydato.android.admin.sessions.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The organizer finds a session of the guide by its name, leaves it untouched, then renames it. */
@RunWith(RobolectricTestRunner.class)
public class AdminSessionsTest {

    @Test
    public void findsAndEditsASession() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        searchSessions(driver, "keynote");
        driver.click("Opening Keynote");
        Activity edit = driver.awaitActivity(AdminEditSessionActivity.class);
        driver.awaitText("Main Hall");
        // Up leaves an untouched session at once, and asks first once it is changed.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        driver.click("Opening Keynote");
        edit = driver.awaitActivity(AdminEditSessionActivity.class);
        driver.awaitText("Main Hall");
        ((TextView) edit.findViewById(R.id.sessionName)).setText("Opening Keynote: Ships and Code");
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertFalse(edit.isFinishing());
        driver.click(R.id.adminAction);
        driver.awaitActivity(AdminSessionsActivity.class);
        assertTrue(driver.backend.getReceived().contains("PATCH /service/v2/sessions/1001/"));
    }

    /**
     * Opens the admin tools' schedule and searches it (the list shows the sessions around today,
     * the sample guide's are later).
     */
    public static void searchSessions(AppDriver driver, String query) throws Exception {
        driver.openMenuItem("Admin Tools");
        driver.click("Edit existing schedule items");
        Activity sessions = driver.awaitActivity(AdminSessionsActivity.class);
        shadowOf(sessions).clickMenuItem(R.id.search);
        AppDriver.find(sessions.findViewById(R.id.searchView), EditText.class).setText(query);
        // The search runs once typing pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
