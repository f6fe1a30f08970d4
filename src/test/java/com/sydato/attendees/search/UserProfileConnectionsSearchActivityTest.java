/*
 * Signs in, opens the connections page of the user's own profile through its gb URI, waits for a
 * connection to show, opens search from the menu and types part of a name. The search screen must
 * then list only the matching connection.
 */
package com.sydato.attendees.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Searching the signed-in user's connections from the connections page of their profile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileConnectionsSearchActivityTest {

    @Test
    public void findsAConnectionByName() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        // The profile's connections page is opened by URI, not through a menu.
        UriLauncher.launch("gb://profile/connections/", driver.current());
        UserProfileActivity profile = driver.awaitActivity(UserProfileActivity.class);
        // Search is opened only after the connections have loaded.
        driver.awaitText("Grace Hopper");

        shadowOf(profile).clickMenuItem(R.id.search);
        UserProfileConnectionsSearchActivity search = driver.awaitActivity(UserProfileConnectionsSearchActivity.class);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("hop");

        driver.awaitText("Grace Hopper");
        // The first text is the query itself, followed by the matching row's name, title with
        // company, and Message.
        assertEquals(List.of("hop", "Grace Hopper", "Rear Admiral, Harbour Navy", "Message"), AppDriver.texts(search));
    }
}
