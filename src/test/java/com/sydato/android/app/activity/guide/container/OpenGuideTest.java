package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guide tapped on the explore page is downloaded from the stand-in and opens with its drawer. */
@RunWith(RobolectricTestRunner.class)
public class OpenGuideTest {

    @Test
    public void downloadsAndOpensTheGuideWithItsDrawer() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.awaitText("To-Do");
        assertTrue(AppDriver.texts(driver.current()).contains("Harbour Tech Conference"));
    }
}
