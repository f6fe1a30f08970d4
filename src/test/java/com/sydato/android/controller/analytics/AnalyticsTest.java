package com.sydato.android.controller.analytics;

import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app records reaches the analytics recorder: the device's registration, the sponsor
 * banner's tap timed on the sponsor's page, and the guide and app sessions once the app leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void sessionsAndScreenEventsReachTheRecorder() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.attendee_sponsors);
        driver.awaitActivity(WebViewActivity.class);
        driver.back();
        driver.awaitActivity(ContainerActivity.class);
        driver.pressHome();
        AppDriver.await(() -> recorded("AppSession") != null && recorded("GuideSession") != null);

        assertTrue(recorded("DeviceRegistered") != null);
        String banner = recorded("BannerTapped");
        assertTrue(banner, banner.contains("\"sponsor_id\":1") && banner.contains("\"guide_id\":101")
                && banner.contains("\"duration\""));
        assertTrue(recorded("GuideSession"), recorded("GuideSession").contains("\"guide_id\":101"));
        assertTrue(recorded("AppSession"), recorded("AppSession").contains("\"duration\""));
    }

    /** The record of the event, or null. */
    private static String recorded(String event) {
        for (String record : KinesisFirehoseRecorder.getRecords()) {
            if (record.startsWith("{\"event\":\"" + event + "\"")) {
                return record;
            }
        }
        return null;
    }
}
