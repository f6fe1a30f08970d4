/*
 * Launches a space link with a home-page query from the running app and checks that it opens
 * HomeActivity in space harbourside on its search page. An unknown space's link must then show the
 * generic error dialog and leave the current space as it was.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A space's link (gb://space/{uid}[/home/?page=...]) as the app launches it. */
@RunWith(RobolectricTestRunner.class)
public class SpaceLinkTest {

    @Test
    public void aSpaceLinkOpensThatSpacesHomePageAndAnUnknownSpaceIsAnError() throws Exception {
        AppDriver driver = AppDriver.startApp();
        UriLauncher.launch("gb://space/harbourside/home/?page=search", driver.current());
        Activity home = driver.awaitActivity(HomeActivity.class);
        assertEquals("harbourside", SpacesManager.get().getCurrentSpace().getUid());
        // The search prompt shows that page=search chose the home page's search view.
        driver.awaitText("Type to search for guides.");

        UriLauncher.launch("gb://space/nowhere", home);
        AlertDialog error = (AlertDialog) driver.awaitDialog();
        assertEquals(home.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // A failed space link must not switch spaces; the current space is still the one the first
        // link chose.
        assertEquals("harbourside", SpacesManager.get().getCurrentSpace().getUid());
    }
}
