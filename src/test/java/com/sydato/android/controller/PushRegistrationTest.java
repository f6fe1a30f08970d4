/*
 * Checks the push channels the backend receives from the device's registration. getPushChannels
 * holds each subscription as a string in the form [a,b]. A signed-in user's registration must hold
 * exactly guide_101 and user_7. A guest's registration holds guide_101 until the guide is removed
 * from home, and [] after that.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The device's push registration subscribes the channels of its guides and of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void subscribesTheGuideAndUserChannels() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        Set<String> expected = new HashSet<>(Arrays.asList("guide_101", "user_7"));
        // The channels are compared as sets, so their order in the sent string does not matter;
        // the test polls because registration is sent asynchronously.
        AppDriver.await(() -> driver.backend.devices.getPushChannels().values().stream().anyMatch(c -> expected.equals(channels(c))));
        assertEquals(expected, channels(driver.backend.devices.getPushChannels().values().iterator().next()));
    }

    @Test
    public void aGuestIsSubscribedToADownloadedGuideUntilItIsRemoved() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        // A guest's list is compared as the raw string, so it must be exactly [guide_101], with no
        // user channel.
        AppDriver.await(() -> driver.backend.devices.getPushChannels().containsValue("[guide_101]"));
        assertEquals("[guide_101]", driver.backend.devices.getPushChannels().values().iterator().next());

        driver.removeGuideFromHome("Harbour Tech Conference");
        AppDriver.await(() -> driver.backend.devices.getPushChannels().containsValue("[]"));
        assertEquals("[]", driver.backend.devices.getPushChannels().values().iterator().next());
    }

    /** The channels of a subscription as sent ("[a,b]"). */
    private static Set<String> channels(String sent) {
        // Strips the brackets and splits on commas: [guide_101,user_7] gives {guide_101, user_7}.
        // An empty [] gives a set holding one empty string, not an empty set.
        return new HashSet<>(Arrays.asList(sent.substring(1, sent.length() - 1).split(",")));
    }
}
