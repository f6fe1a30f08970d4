/*
 * Signs in, downloads and opens the invite-only guide, then removes the user from its invite list
 * on the backend. It sends the app to the background for two looper seconds and brings it back.
 * The guide's ContainerActivity must then finish, and the backend must have received the attendee
 * validation request for guide 109.
 */
package com.sydato.android.attendance.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * An invited user's open invite-only guide closes when the app comes back to the foreground after
 * the organizer took the user off the guide's invite list.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAccessRevokedTest {

    @Test
    public void guideClosesOnceAccessIsRevoked() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        driver.click("Speakers' Day");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.click(R.id.download);
        ContainerActivity guide = driver.awaitActivity(ContainerActivity.class);
        driver.awaitText("Speaker Briefing");

        driver.backend.invites.uninvite(109, "ada@example.com");
        driver.pressHome();
        // Idling the main looper lets time pass while the app is in the background, before it
        // returns to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        driver.returnToApp();

        // The guide closes asynchronously after the app returns, so the test polls isFinishing
        // before asserting it.
        AppDriver.await(guide::isFinishing);
        assertTrue(guide.isFinishing());
        assertTrue(driver.backend.getReceived().contains("GET /service/v5/guides/109/validate-attendee/"));
    }
}
