package com.sydato.android.feature.user.profile;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My profile from the home avatar: its messages, alerts and connections tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void showsMyAlertsAndConnections() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        UserProfileActivity profile = driver.openProfile();
        // The name and title read light over the dark blurred cover.
        assertTrue(Color.luminance(((TextView) driver.awaitText("Ada Lovelace")).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((TextView) profile.findViewById(R.id.title)).getCurrentTextColor()) > 0.5f);
        driver.awaitText("Messages");

        // The alerts tab counts the unread alerts; an alert of a kind the app does not know is left out.
        tap(driver.awaitText("Notifications (2)"));
        driver.awaitText("Grace Hopper liked your photo in Harbour Tech Conference.");
        driver.awaitText("Alan Turing commented on your photo in Harbour Tech Conference.");

        // Leaving the alerts marks them read; the connections tab lists the request to answer, then the connection.
        tap(driver.awaitText("Connections"));
        driver.awaitText("Notifications");
        driver.awaitText("Alan Turing");
        driver.awaitText("Accept");
        driver.awaitText("Grace Hopper");
    }

    /** Taps the tab of the profile's tab bar that shows the text. */
    private static void tap(View tabText) {
        ((View) tabText.getParent()).performClick();
        AppDriver.idle();
    }
}
