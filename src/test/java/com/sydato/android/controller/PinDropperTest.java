/*
 * Follows three paths from a screen in one guide to a map. An exhibitor's single indoor location
 * opens MapActivity at its floor. An exhibitor with several locations goes through
 * MultiplePinActivity to GoogleMapsActivity. The About page's venue also opens GoogleMapsActivity.
 * In the two outdoor cases the test waits for the camera to settle, then checks that the camera's
 * target equals the chosen marker's position.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.MultiplePinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A details screen's location shows its place: on the venue map, or on the outdoor map. */
@RunWith(RobolectricTestRunner.class)
public class PinDropperTest {

    @Test
    public void aPoisIndoorLocationOpensTheVenueMapAtIt() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Exhibitors");
        driver.click("Quay Robotics");
        driver.click("Booth Hall");
        driver.awaitActivity(MapActivity.class);
        // The floor label and the place name must both show, which ties the map to the location
        // that was tapped.
        driver.awaitText("Floor 1");
        driver.awaitText("Booth Hall");
    }

    @Test
    public void aPoisOutdoorLocationChosenFromItsLocationsOpensTheOutdoorMapAtIt() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Exhibitors");
        driver.click("Anchor Labs");
        driver.click("Multiple locations");
        driver.awaitActivity(MultiplePinActivity.class);
        driver.click("Slipway Stage");
        driver.awaitActivity(GoogleMapsActivity.class);
        GoogleMap map = driver.map();
        // The camera position can be null before the map is ready, so the test checks both it and
        // its target before reading them.
        AppDriver.await(() -> map.getCameraPosition() != null && map.getCameraPosition().target != null);
        // The chosen location is expected as the first marker; its title and position are then
        // matched against the camera.
        Marker stage = map.getMarkers().get(0);
        assertEquals("Slipway Stage", stage.getTitle());
        assertEquals(stage.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void theGuidesVenueOpensTheOutdoorMapAtIt() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("About");
        // The two-line address confirms the About page has loaded before the venue is tapped.
        driver.awaitText("1 Quay Road\nPortsmouth, Hampshire PO1 3AA");
        driver.click("Harbour Hall");
        driver.awaitActivity(GoogleMapsActivity.class);
        GoogleMap map = driver.map();
        AppDriver.await(() -> map.getCameraPosition().target != null);
        // Here the venue is expected as the last marker, after any others the map holds.
        Marker venue = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("Harbour Hall", venue.getTitle());
        assertEquals(venue.getPosition(), map.getCameraPosition().target);
    }
}
