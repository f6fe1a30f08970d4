/*
 * Tests home search through the search views' own text field: the Find Guides tab's results, split
 * into Guides and Spaces tabs with a passphrase suggestion, and the My Guides tab's filter over
 * downloaded guides. The search helper types a query and fires the keyboard's search action, so
 * each query takes the same route as a user's.
 */
package com.sydato.android.home.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Searching from home: all guides and spaces from the Find Guides tab, the downloaded guides from My Guides. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void findGuidesSearchesTheGuidesAndSpacesOfEverySpace() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Find Guides");
        Activity home = driver.current();
        search(AppDriver.find(home.getWindow().getDecorView(), HomeSearchView.class), "harbour");

        driver.awaitText("Harbour Tech Conference");
        // Result tabs are switched by label; Guides is clicked again after Spaces because the
        // guide row to open is on that tab.
        driver.click("Spaces");
        driver.awaitText("Harbourside Venues");
        // The private guide of the sample space is found by its passphrase only.
        assertFalse(AppDriver.texts(home).contains("Harbour Board Retreat"));
        driver.click("Guides");
        driver.click("Harbour Tech Conference");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("Harbour Hall");
    }

    @Test
    public void theGuidesFoundOfferPassphraseEntry() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Find Guides");
        View page = AppDriver.find(driver.current().getWindow().getDecorView(), HomeSearchView.class);
        search(page, "harbour");
        driver.awaitText("Harbour Tech Conference");
        // The button is looked up inside the PassphraseSuggestionView, so home's own Enter
        // Passphrase card is not the one clicked.
        AppDriver.click(AppDriver.findText(AppDriver.find(page, PassphraseSuggestionView.class), "Enter Passphrase"));
        driver.awaitActivity(EnterPassphraseActivity.class);
    }

    @Test
    public void myGuidesSearchFiltersTheDownloadedGuides() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.current().onBackPressed();
        Activity home = driver.awaitActivity(HomeActivity.class);
        driver.click("My Guides");
        View myGuides = AppDriver.find(home.getWindow().getDecorView(), MyGuidesSearchView.class);

        search(myGuides, "harb");
        assertTrue(AppDriver.texts(home).contains("Harbour Tech Conference"));
        // The second query replaces the first in the same field; the list must then show no
        // downloaded guide and the no-match message quoting the query.
        search(myGuides, "museum");
        List<String> texts = AppDriver.texts(home);
        assertFalse(texts.contains("Harbour Tech Conference"));
        assertTrue(texts.contains("No matches found for “museum”"));
    }

    /** Types the query into the page's search box and presses the keyboard's search key. */
    private static void search(View page, String query) {
        EditText field = AppDriver.find(page.findViewById(R.id.searchTextField), EditText.class);
        field.requestFocus();
        field.setText(query);
        // Firing IME_ACTION_SEARCH reaches the field's editor-action listener as the keyboard key
        // would; idle then lets the work the search queued run before the caller reads the screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
    }
}
