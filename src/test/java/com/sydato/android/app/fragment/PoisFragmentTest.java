/*
 * Opens the Exhibitors menu item and checks the screen's texts: two POIs in name order, one name
 * absent, and a GridView present.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The exhibitors item lists the POIs of its category, by name, as a grid. */
@RunWith(RobolectricTestRunner.class)
public class PoisFragmentTest {

    @Test
    public void listsTheCategorysPoisAlphabeticallyInAGrid() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Exhibitors");
        driver.awaitText("Quay Robotics");
        List<String> texts = AppDriver.texts(driver.current());
        // indexOf returns -1 when a name is absent, so the first check makes Anchor Labs required
        // before its position is compared with Quay Robotics.
        assertTrue(texts.toString(), texts.indexOf("Anchor Labs") >= 0
                && texts.indexOf("Anchor Labs") < texts.indexOf("Quay Robotics"));
        // A POI outside the listed category must not appear.
        assertFalse(texts.contains("Lighthouse Cloud"));
        assertNotNull(AppDriver.find(driver.current().getWindow().getDecorView(), GridView.class));
    }
}
