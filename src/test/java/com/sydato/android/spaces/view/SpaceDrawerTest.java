package com.sydato.android.spaces.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.sydato.android.AppDriver;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Switching between the spaces on the device from home's spaces drawer. */
@RunWith(RobolectricTestRunner.class)
public class SpaceDrawerTest {

    @Test
    public void tappingASpaceInTheDrawerMakesItCurrent() throws Exception {
        AppDriver driver = AppDriver.startApp();
        // A second space on the device, added through its link.
        UriLauncher.launch("gb://space/harbourside", driver.current());
        Activity home = driver.awaitActivity(HomeActivity.class);
        driver.awaitText("Quayside Food Festival");

        driver.openDrawer();
        driver.click("Sample Space");
        driver.awaitText("Harbour Tech Conference");
        assertEquals("guidebook", SpacesManager.get().getCurrentSpace().getUid());
        List<String> texts = AppDriver.texts(home);
        assertFalse(texts.contains("Quayside Food Festival"));
        // The drawer marks the space now current as active.
        assertEquals("Active", texts.get(texts.lastIndexOf("Sample Space") + 1));
    }
}
