/*
 * Searches for harbour from the spaces drawer and picks Harbourside Venues. It then checks that
 * home shows that space's guides and not the default space's, and that the space's icon was
 * fetched after the space itself.
 */
package com.sydato.android.spaces.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Finding a space from the spaces drawer and adding it to the device. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchTest {

    @Test
    public void aFoundSpaceIsDownloadedAndBecomesCurrent() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.openDrawer();
        driver.click("Find a space");
        Activity search = driver.awaitActivity(SpaceSearchActivity.class);
        EditText field = AppDriver.find(search.findViewById(R.id.searchTextField), EditText.class);
        // The field is focused and filled, then sent the keyboard's search action to run the
        // search.
        field.requestFocus();
        field.setText("harbour");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        driver.click("Harbourside Venues");
        Activity home = driver.awaitActivity(HomeActivity.class);
        driver.awaitText("Quayside Food Festival");
        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.containsAll(List.of("Harbourside Venues", "Lighthouse Walking Tour")));
        assertFalse(texts.contains("Harbour Tech Conference"));
        // The space came with its icon, downloaded from the url the space gives.
        List<String> received = driver.backend.getReceived();
        // Only requests logged at or after the space's own fetch count, so the icon must have been
        // asked for once the space arrived. If the space was never fetched, indexOf gives -1 and
        // subList throws.
        assertTrue(received.subList(received.indexOf("GET /service/v5/spaces/harbourside/"), received.size())
                .contains("GET /images/2a7f62.png"));
    }
}
