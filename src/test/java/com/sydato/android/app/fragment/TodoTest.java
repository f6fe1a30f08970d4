package com.sydato.android.app.fragment;

import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The guide's to-do list, from its menu item. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    @Test
    public void addsChecksOffAndClearsAToDoSyncedToTheAccount() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("To-Do");
        driver.click(R.id.todoAddButton);
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null);
        AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Pack a raincoat");
        clickInDialog("OK");
        driver.awaitText("Pack a raincoat");
        // The item can show on screen before the backend has it, so the test waits for the sync
        // before going on.
        AppDriver.await(() -> todo(driver) != null);

        // Clicking the overlay on the item's radio button checks it off; the wait then polls until
        // the backend's copy is completed.
        driver.click(R.id.radioButtonOverlay);
        AppDriver.await(() -> todo(driver).get("completed").getAsBoolean());

        // Clearing keeps the entry on the backend, marked hidden; the asserts check that it stays
        // completed and keeps its title.
        shadowOf(driver.current()).clickMenuItem(R.id.clear_compelted_todo);
        driver.awaitText(driver.app.getString(R.string.TODO_NO_ITEMS));
        AppDriver.await(() -> todo(driver).get("hidden").getAsBoolean());
        assertTrue(todo(driver).get("hidden").getAsBoolean());
        assertTrue(todo(driver).get("completed").getAsBoolean());
        assertEquals("Pack a raincoat", todo(driver).getAsJsonObject("content").get("title").getAsString());
    }

    /** Alan's to-do of guide 101, as the stand-in holds it, or null. */
    private static JsonObject todo(AppDriver driver) {
        JsonObject list = driver.backend.todos.getList(9, 101);
        return list == null || list.getAsJsonArray("todos").isEmpty() ? null
                : list.getAsJsonArray("todos").get(0).getAsJsonObject();
    }
}
