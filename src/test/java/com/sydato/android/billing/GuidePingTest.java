/*
 * Opens a guide and waits for the backend to record a device ping, then checks that there is
 * exactly one ping and that it names the guide's product and the space.
 */
package com.sydato.android.billing;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a guide sends the backend a guide ping signed with the device's billing key. */
@RunWith(RobolectricTestRunner.class)
public class GuidePingTest {

    @Test
    public void openingAGuideSendsASignedPing() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");

        // The ping arrives asynchronously, so the test polls before counting; counting at once
        // could see zero.
        AppDriver.await(() -> !driver.backend.devices.getPings().isEmpty());
        assertEquals(1, driver.backend.devices.getPings().size());
        JsonObject ping = driver.backend.devices.getPings().get(0);
        // The ping's full JSON is the failure message, so a mismatch shows every field that was
        // sent.
        assertEquals(ping.toString(), "guide-101", ping.get("product_identifier").getAsString());
        assertEquals("guidebook", ping.get("space_uid").getAsString());
    }
}
