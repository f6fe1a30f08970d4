/*
 * Drives a guide's search from the drawer header's search button and checks the results screen.
 * Both tests open the guide in the same way: they open the drawer, tap the search button, wait for
 * SearchableActivity, then type "closing" into its search bar. One test follows a PDF result to
 * the view intent it starts outside the app. The other measures where the session row lands on
 * screen. The viewer helper picks that intent out of the driver's record of intents started
 * outside the app.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.schedule.ScheduleScreens.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching inside a guide, from its header's search button, finds its sessions and the PDF
 * files of its bundle; a PDF found opens in the device's PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideSearchTest {

    @Test
    public void findsASessionAndAPdfThatOpensInAViewer() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.searchButton);
        // The query is set straight on the bar's text with no submit step, so the results are
        // expected to follow the text change; the test then waits for them.
        SearchableActivity search = driver.awaitActivity(SearchableActivity.class);
        ((TextView) search.findViewById(R.id.searchBar)).setText("closing");

        driver.awaitText("Closing Panel");
        driver.click("closing-panel-slides.pdf");

        // Both conditions are polled together: the search screen must stay in front, since the PDF
        // opens outside the app, and a view intent must have been recorded.
        AppDriver.await(() -> driver.current() == search && viewer(driver) != null);
        Intent viewer = viewer(driver);
        // The failure message lists every intent started outside the app, so a failure shows what
        // went out instead.
        assertNotNull(driver.startedOutside.toString(), viewer);
        assertEquals("application/pdf", viewer.getType());
        // Only the last path segment of the data URI is checked, so the rest of the URI may take
        // any form.
        assertEquals("closing-panel-slides.pdf", viewer.getData().getLastPathSegment());
    }

    @Test
    public void theResultsShowBelowTheFieldUnderAHeaderAsTallAsItsTitle() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.searchButton);
        SearchableActivity search = driver.awaitActivity(SearchableActivity.class);
        ((TextView) search.findViewById(R.id.searchBar)).setText("closing");

        // awaitText hands back the view showing the text, so its bounds can be measured.
        View result = driver.awaitText("Closing Panel");
        Rect row = bounds(result);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false for a view not on screen at all; comparing visible height
        // with full height also catches a partly shown row, for example 40 pixels shown of a
        // 120-pixel row.
        assertTrue("row clipped to " + shown, result.getGlobalVisibleRect(shown) && shown.height() == row.height());
        Rect field = bounds(search.findViewById(R.id.searchBar));
        // The divider container must be exactly as tall as its title, with no extra space around
        // it.
        assertEquals(search.findViewById(R.id.searchDividerTitle).getHeight(),
                search.findViewById(R.id.searchDividerContainer).getHeight());
        int screen = search.getWindow().getDecorView().getHeight();
        // The row must also have a height above zero and end inside the window's decor view, so a
        // row pushed below the screen fails.
        assertTrue(row + " below " + field + " on a screen of " + screen,
                row.height() > 0 && row.top >= field.bottom && row.bottom <= screen);
    }

    /**
     * Returns the first recorded intent with the view action, or null while none has started,
     * which lets the await above poll it.
     */
    private static Intent viewer(AppDriver driver) {
        return driver.startedOutside.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().orElse(null);
    }
}
