package com.sydato.android.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A downloaded guide long-pressed on home is removed from the device once the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class RemoveGuideTest {

    @Test
    public void longPressedGuideIsRemovedFromTheDevice() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        File bundle = GuideBundle.getGuideBundleRootDirectory("guide-101", driver.app);
        assertTrue(bundle.isDirectory());
        driver.removeGuideFromHome("Harbour Tech Conference");

        // The guide leaves the guide set once its files are deleted.
        AppDriver.await(() -> !bundle.exists() && GuideSet.get().getDownloadedWithId(101) == null);
        assertFalse(bundle.exists());
        assertNull(GuideSet.get().getDownloadedWithId(101));
    }
}
