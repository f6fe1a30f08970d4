package com.sydato.android.app.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.sydato.android.AppDriver;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.persistence.updatemanager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

/** A newer bundle published for an open guide is offered, downloaded, and the guide reopens with it. */
@RunWith(RobolectricTestRunner.class)
public class GuideUpdateTest {

    @Test
    public void publishedUpdateIsOfferedAndTheGuideReopensUpdated() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        // The guide's opening check has its answer (no update) before the time jump below, as
        // minutes of a user's time would let it (its answer comes on the network's time).
        Field inFlight = UpdateManager.class.getDeclaredField("inFlight");
        inFlight.setAccessible(true);
        Set<?> checking = (Set<?>) inFlight.get(UpdateManager.getInstance());
        AppDriver.await(() -> driver.backend.getReceived().contains("GET /service/v5/guides/guide-101/version/")
                && checking.isEmpty());
        driver.backend.guides.publish("guide-101", bundle -> {
            for (JsonElement item : bundle.getAsJsonObject("tables").getAsJsonArray("guidebook_menuitem")) {
                if (item.getAsJsonObject().get("name").getAsString().equals("Conference Site")) {
                    item.getAsJsonObject().addProperty("name", "Conference Website");
                }
            }
        });

        // Some minutes later the user picks another item, and the guide checks for updates again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        driver.openMenuItem("Overview");
        Activity old = driver.current();
        driver.click("Update now");

        AppDriver.await(() -> driver.current() != old);
        driver.awaitActivity(ContainerActivity.class);
        driver.openDrawer();
        driver.awaitText("Conference Website");
        assertEquals(2, driver.backend.getReceived().stream()
                .filter("GET /service/v5/guides/guide-101/bundle/"::equals).count());
    }
}
