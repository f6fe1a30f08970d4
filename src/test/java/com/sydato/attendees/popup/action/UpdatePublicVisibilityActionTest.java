/*
 * Opens the attendee list as a user who is not on it and taps Connect. It then waits first for the
 * visibility PUT to reach the backend and then for the list to show the user. The list helper
 * finds the container view anew on each call, because the list is read both before and after the
 * change.
 */
package com.sydato.attendees.popup.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.android.AppDriver;
import com.sydato.attendees.AttendeesListContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Checking in: the signed-in user's profile becomes public in the guide, so the attendee list holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UpdatePublicVisibilityActionTest {

    @Test
    public void connectingWhileHiddenChecksInAndListsMe() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
        driver.awaitText("Katherine Johnson");
        assertFalse(list(driver).contains("Ada Lovelace"));

        driver.click("Connect");

        // Waiting for the request first keeps a visibility call that never went out apart from a
        // list that did not refresh.
        AppDriver.await(() -> driver.backend.getReceived().contains("PUT /service/v5/guides/101/attendee-visibility/"));
        AppDriver.await(() -> {
            try {
                return list(driver).contains("Ada Lovelace");
            } catch (Exception e) {
                // list declares Exception, so the lambda wraps any failure in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
        assertTrue(list(driver).toString(), list(driver).contains("Ada Lovelace"));
    }

    /**
     * Returns the texts of the first AttendeesListContainerView in the current window.
     */
    private static java.util.List<String> list(AppDriver driver) throws Exception {
        return AppDriver.texts(AppDriver.find(driver.current().getWindow().getDecorView(), AttendeesListContainerView.class));
    }
}
