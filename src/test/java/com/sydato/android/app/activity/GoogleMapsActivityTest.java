/*
 * Opens the guide's outdoor map and checks the map returned by the driver. Its first marker has
 * the expected title and latitude. Tapping it shows its info window, and tapping that starts a
 * geo: VIEW intent. The map's search then finds a booth by typed text and opens its place screen.
 * The second test reuses a check from the map fragment's tests that results show below the search
 * bar.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.fragment.MapFragmentTest;
import com.sydato.android.view.GoogleMapSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outdoor map marks the guide's outdoor places; its search finds what is at them. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapsActivityTest {

    @Test
    public void marksTheOutdoorPlacesAndSearchesThem() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Outdoor Map");
        GoogleMap map = driver.map();
        // Markers are added after the map loads, so the test waits before reading the first one.
        AppDriver.await(() -> !map.getMarkers().isEmpty());
        Marker stage = map.getMarkers().get(0);
        assertEquals("Slipway Stage", stage.getTitle());
        // Latitude is compared within 1e-4, so small rounding in the stored coordinate still
        // passes.
        assertEquals(50.7975, stage.getPosition().latitude, 1e-4);

        map.tapMarker(stage);
        assertTrue(stage.isInfoWindowShown());
        map.tapInfoWindow(stage);
        // Tapping the info window hands off to an outside maps app, so the intent is read from the
        // started-activity queue. Its data must begin with the place's latitude.
        Intent maps = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("geo:50.797"));

        // The search view is found by type in the current window, and its inner EditText takes the
        // query. Tapping the result opens the place, and its booth text shows the right one was
        // opened.
        driver.click(R.id.search);
        GoogleMapSearchView search = AppDriver.find(driver.current().getWindow().getDecorView(), GoogleMapSearchView.class);
        AppDriver.find(search, EditText.class).setText("anchor");
        driver.click("Anchor Labs");
        driver.awaitActivity(PoiActivity.class);
        driver.awaitText("Booth 4");
    }

    @Test
    public void theSearchResultsShowBelowTheBarOverTheMap() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Outdoor Map");
        driver.map();
        driver.click(R.id.search);
        MapFragmentTest.assertResultShownBelowTheBar(driver, "anchor", "Anchor Labs");
    }
}
