/*
 * Checks the profile menu's storage option, which moves a downloaded guide's database from
 * internal app storage to external storage. Each test opens the guide and signs in. It then goes
 * through the profile menu, the options screen, the SD card choice and its save button. The first
 * test follows the files and the kept setting, including the refusal while no external storage is
 * mounted. The second checks that a guide screen opened before the move still shows its data when
 * Back returns to it.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.persistence.GuideBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The storage option of the profile's menu moves the downloaded guides to the SD card, once there is one. */
@RunWith(RobolectricTestRunner.class)
public class GuidebookOptionsTest {

    @Test
    public void movesGuidesToTheSdCard() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        // The same relative path is built under both roots; the move is judged by which of the two
        // files exists.
        File internal = new File(driver.app.getFilesDir(), "guides/guide-101/guide.db");
        File external = new File(driver.app.getExternalFilesDir(null), "guides/guide-101/guide.db");
        assertTrue(internal.exists());

        shadowOf(driver.openProfile()).clickMenuItem(R.id.storage);
        driver.awaitActivity(GuidebookOptionsActivity.class);
        driver.click("Save guides to SD card");
        // The storage state is changed after the option is chosen but before saving, so it is the
        // save that checks for a card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        driver.click(R.id.saveOptions);
        // The refused save shows this exact toast, and the test then presses save again without
        // reopening the screen.
        assertEquals("No external storage is available.", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.click(R.id.saveOptions);
        driver.awaitActivity(UserProfileActivity.class);
        // The kept setting is checked as well as the files themselves.
        assertTrue(GuideBundle.isGuidesSavedToSDCard(driver.app));
        assertTrue(external.exists());
        assertFalse(internal.exists());
    }

    @Test
    public void aGuideScreenOpenUnderneathReadsTheMovedGuide() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Exhibitors");
        driver.awaitText("Quay Robotics");
        // The instance is kept so that Back can be compared with this very screen, not merely with
        // its class.
        Activity guide = driver.current();

        shadowOf(driver.openProfile()).clickMenuItem(R.id.storage);
        driver.awaitActivity(GuidebookOptionsActivity.class);
        driver.click("Save guides to SD card");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.click(R.id.saveOptions);
        driver.awaitActivity(UserProfileActivity.class);
        // Back from the profile must land on the guide screen opened before the move, and that
        // screen must still list its exhibitors.
        driver.back();
        assertEquals(guide, driver.current());
        driver.awaitText("Quay Robotics");
        assertTrue(AppDriver.texts(guide).contains("Anchor Labs"));
    }
}
