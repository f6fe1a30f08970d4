package com.sydato.android.offboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydato.android.AppDriver;
import com.sydato.android.BuildResources;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A branded app that its backend retires sends its users on to the main app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuildResources.class)
public class OffboardingActivityTest {

    @Test
    public void aRetiredAppOffersTheMainAppAndQueuesItsSpaceForIt() throws Exception {
        BuildResources.enterprise();
        BackendStandIn.start().app.setOffboardingUrl("gb://space/guidebook");
        AppDriver driver = AppDriver.startFromLauncher();
        Activity offboarding = driver.awaitActivity(OffboardingActivity.class);
        assertTrue(AppDriver.texts(offboarding).contains("Guidebook is going away. Your guides are waiting for you in the Guidebook app."));

        // The main app is not on this device: its store page opens, and the space waits for it.
        driver.click("Open in Guidebook");
        assertEquals("market://details?id=com.sydato.android", shadowOf(driver.app).getNextStartedActivity().getDataString());
        AppDriver.await(() -> driver.backend.getReceived().contains("POST /api/deferred-download/"));
        assertTrue(driver.backend.getReceived().contains("POST /api/deferred-download/"));
    }
}
