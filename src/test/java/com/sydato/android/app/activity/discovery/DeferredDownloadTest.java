package com.sydato.android.app.activity.discovery;

import com.sydato.android.AppDriver;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guide queued for this device before the app was first started. */
@RunWith(RobolectricTestRunner.class)
public class DeferredDownloadTest {

    @Test
    public void theGuideWaitingForThisDeviceOpensOnTheFirstStart() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // A retired app on this device queued its guide for the main app, as its offboarding screen does.
        new DeferredDownloadHelper().enqueueDownload(RuntimeEnvironment.getApplication(), "102", "guidebook", () -> { });
        AppDriver.await(() -> backend.getReceived().contains("POST /api/deferred-download/"));

        AppDriver driver = AppDriver.startFromLauncher();
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("City Museum Visitor Guide");
    }
}
