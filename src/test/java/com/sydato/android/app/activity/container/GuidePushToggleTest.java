package com.sydato.android.app.activity.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Set;

/**
 * The guide header's menu turns the guide's push messages on and off: the device subscribes the
 * guide's channel with the backend, and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePushToggleTest {

    @Test
    public void pushToggleSubscribesAndLeavesTheGuidesChannel() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openDrawer();
        driver.click(R.id.headerMenuButton);
        View row = row(shadowOf(driver.app).getLatestPopupWindow().getContentView(), "Push messages");
        CheckBox checkbox = row.findViewById(R.id.checkbox);
        assertTrue(checkbox.isChecked());
        Map<String, String> channels = driver.backend.devices.getPushChannels();
        // The downloaded guide's channel is subscribed as it opens.
        awaitSubscribed(driver, channels, true);

        AppDriver.click(row);
        assertFalse(checkbox.isChecked());
        awaitSubscribed(driver, channels, false);
        AppDriver.click(row);
        assertTrue(checkbox.isChecked());
        awaitSubscribed(driver, channels, true);
        assertTrue(channels.toString(), subscribed(channels, "guide_101"));

        AppDriver.click(row);
        awaitSubscribed(driver, channels, false);
        assertFalse(channels.toString(), subscribed(channels, "guide_101"));
        assertEquals(1, channels.size());
    }

    /**
     * Waits until the backend has the guide's channel subscribed or not, and the device has kept
     * the list it sent, as it does once the backend answered (a toggle goes out only when its
     * list differs from the one kept).
     */
    private static void awaitSubscribed(AppDriver driver, Map<String, String> channels, boolean subscribed) throws Exception {
        SharedPreferences kept = driver.app.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE);
        AppDriver.await(() -> subscribed(channels, "guide_101") == subscribed
                && kept.getStringSet("fcm_subscriptions", Set.of()).contains("guide_101") == subscribed);
    }

    private static boolean subscribed(Map<String, String> channels, String channel) {
        return channels.values().stream().anyMatch(list -> list.matches(".*[\\[,]" + channel + "[,\\]].*"));
    }

    /** The menu's row showing the title. */
    private static View row(View view, String title) {
        TextView text = view.findViewById(R.id.menuTitle);
        if (text != null && text.getParent() == view && title.contentEquals(text.getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
