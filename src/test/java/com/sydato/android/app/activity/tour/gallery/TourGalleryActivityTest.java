/*
 * Starts a tour, reaches the first stop, taps its image and checks that the gallery screen shows
 * its position counter and a caption.
 */
package com.sydato.android.app.activity.tour.gallery;

import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourNavigationActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A reached stop's image opens the stop's gallery. */
@RunWith(RobolectricTestRunner.class)
public class TourGalleryActivityTest {

    @Test
    public void showsTheStopsImages() throws Exception {
        AppDriver driver = TourNavigationActivityTest.beginTour();
        TourNavigationActivityTest.moveTo(driver, 50.796, -1.108);
        // Waiting for Continue ensures the stop's content, including the image view, is on screen
        // before the click.
        driver.awaitText("Continue");
        driver.click(R.id.stopImage);
        driver.awaitActivity(TourGalleryActivity.class);
        driver.awaitText("1 of 2");
        List<String> texts = AppDriver.texts(driver.current());
        assertTrue(texts.toString(), texts.contains("The dock at low tide"));
    }
}
