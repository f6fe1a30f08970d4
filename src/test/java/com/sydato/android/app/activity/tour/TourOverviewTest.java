/*
 * Opens the guide's tour item through AppDriver, waits for the second stop's row, then checks two
 * things: the screen's texts, and the tour's GoogleMap, with its markers, their latitudes in order
 * and a drawn path.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The tour item shows the tour's overview: its length and stops, listed and marked on its map along its path. */
@RunWith(RobolectricTestRunner.class)
public class TourOverviewTest {

    @Test
    public void showsTheToursStopsAndMap() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Harbour Walk");
        // Waiting for the second row first means the list has loaded before the texts are
        // collected.
        driver.awaitText("2. Round Tower");
        List<String> texts = AppDriver.texts(driver.current());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("1. Old Dock", "2 stops · 0.2 mi", "Begin tour")));
        GoogleMap map = driver.map();
        // Markers can appear after the list, so the test polls until at least two exist before
        // reading them by index.
        AppDriver.await(() -> map.getMarkers().size() >= 2);
        assertEquals(50.796, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(50.793, map.getMarkers().get(1).getPosition().latitude, 1e-4);
        assertTrue(!map.getPolylines().isEmpty());
    }
}
