/*
 * Opens the guide's About item and waits until the venue's two-line address, joined by a newline,
 * is on screen. It then looks for the venue's name among all texts of the current activity, and
 * prints them all if the name is missing.
 */
package com.sydato.android.app.activity.guide.details.guide;

import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The guide's "About" item (a POI link naming no POI) shows the guide's own details. */
@RunWith(RobolectricTestRunner.class)
public class GuideDetailsTest {

    @Test
    public void showsTheGuideWithItsVenueAddress() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("About");
        driver.awaitText("1 Quay Road\nPortsmouth, Hampshire PO1 3AA");
        List<String> texts = AppDriver.texts(driver.current());
        assertTrue(texts.toString(), texts.contains("Harbour Hall"));
    }
}
