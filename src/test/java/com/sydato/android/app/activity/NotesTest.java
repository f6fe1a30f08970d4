/*
 * Writes and edits notes on a session and an exhibitor through the add-note menu action and the
 * note editor, then reads them back in the guide's Notes list. writeNote opens a session from the
 * schedule, opens the editor from its details screen and saves. awaitNote polls the current
 * screen's texts, and editor finds the text field in a note screen's views. The editor's title,
 * New note or Edit note, shows whether the item already has a note.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notes on a guide's sessions, and the guide's list of them. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void writesANoteOnASession() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        writeNote(driver, "Designing for Ships", "Ask about sonar displays");

        // The session's note opens again for editing.
        shadowOf(driver.awaitActivity(EventDetailsActivity.class)).clickMenuItem(R.id.add_new_note);
        Activity again = driver.awaitActivity(EditDetailsNoteActivity.class);
        driver.awaitText("Edit note");
        assertEquals("Ask about sonar displays", editor(again).getText().toString());
    }

    @Test
    public void writesANoteOnAnExhibitor() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Exhibitors");
        driver.click("Quay Robotics");
        shadowOf(driver.awaitActivity(PoiActivity.class)).clickMenuItem(R.id.add_new_note);
        Activity note = driver.awaitActivity(EditDetailsNoteActivity.class);
        driver.awaitText("New note");
        editor(note).setText("Ask for a demo robot");
        shadowOf(note).clickMenuItem(R.id.save_button);
        // Saving is a menu action, and a saved note screen finishes itself.
        assertTrue(note.isFinishing());

        // Back leaves the exhibitor's screen before the Notes item is opened.
        driver.back();
        driver.openMenuItem("Notes");
        awaitNote(driver, "Ask for a demo robot");
        // The list row names the exhibitor the note belongs to as well as the note text.
        driver.awaitText("Quay Robotics");
    }

    @Test
    public void theNotesListShowsAndEditsTheGuidesNotes() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        writeNote(driver, "Opening Keynote", "Slides come out on Friday");
        // The details screen is finished directly, so the Notes item is opened from the screen
        // below it.
        driver.current().finish();

        driver.openMenuItem("Notes");
        awaitNote(driver, "Slides come out on Friday");
        // Tapping the item's name in the list opens its note in the editor.
        driver.click("Opening Keynote");
        Activity note = driver.awaitActivity(EditDetailsNoteActivity.class);
        editor(note).setText("Slides come out on Monday");
        shadowOf(note).clickMenuItem(R.id.save_button);
        assertTrue(note.isFinishing());

        // The same list is tapped again straight after the save, and it must open the edited text.
        driver.click("Opening Keynote");
        Activity again = driver.awaitActivity(EditDetailsNoteActivity.class);
        driver.awaitText("Edit note");
        assertEquals("Slides come out on Monday", editor(again).getText().toString());
    }

    /** Waits for the notes list to show a note ending in the text (after its time). */
    private static void awaitNote(AppDriver driver, String text) throws Exception {
        // texts can throw a checked exception, which the condition rethrows unchecked so it can be
        // polled.
        AppDriver.await(() -> {
            try {
                return AppDriver.texts(driver.current()).stream().anyMatch(shown -> shown.endsWith(text));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The check is repeated as an assertion so that a failure prints every text on the screen.
        assertTrue(AppDriver.texts(driver.current()).toString(),
                AppDriver.texts(driver.current()).stream().anyMatch(shown -> shown.endsWith(text)));
    }

    /** Opens the session from the schedule and saves a note on it through its add-note action. */
    private static void writeNote(AppDriver driver, String session, String text) throws Exception {
        driver.openMenuItem("Schedule");
        driver.click(session);
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        // Waiting for "Rate this" makes sure the details screen has loaded before its menu is
        // used.
        driver.awaitText("Rate this");
        shadowOf(details).clickMenuItem(R.id.add_new_note);
        Activity note = driver.awaitActivity(EditDetailsNoteActivity.class);
        driver.awaitText("New note");
        editor(note).setText(text);
        shadowOf(note).clickMenuItem(R.id.save_button);
        assertTrue(note.isFinishing());
    }

    private static EditText editor(Activity note) {
        // The search covers the whole window's views, so the field is found wherever the layout
        // puts it.
        return AppDriver.find(note.getWindow().getDecorView(), EditText.class);
    }
}
