package com.sydato.android.feed.ui;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's activity feed, from its menu item, with the cards the stand-in builds. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void showsPostPhotoSponsorAndSessionCards() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Activity Feed");
        driver.awaitText("The harbour view from the main hall is something else.");
        driver.awaitText("Sunrise over the quay");
        driver.awaitText("Sponsored by Quayside Cloud");
        driver.awaitText("Coffee on us at stand 4.");
        driver.awaitText("Upcoming sessions");
        driver.awaitText("Opening Keynote");
        driver.awaitText("Closing Panel");
    }
}
