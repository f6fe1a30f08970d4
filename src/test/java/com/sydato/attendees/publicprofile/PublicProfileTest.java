/*
 * Each test signs in as the same user, opens the attendee list and usually one attendee's profile,
 * drives a profile action, and checks both the screen's texts and the requests the backend
 * received. The driver field is set by openAttendeesAsAda, and every other helper reads it, so
 * that call has to come first. openAnotherProfileAndChangeTabs runs after a change to show that
 * the change survives reloading another profile and switching tabs. A connection's profile offers
 * messaging, a meeting and removal, and a non-connection's profile offers Connect instead.
 */
package com.sydato.attendees.publicprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.attendees.IncomingRequestsView;
import com.sydato.module_common.GuideParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An attendee's public profile, opened from the attendee list: what it shows, and its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PublicProfileTest {

    /**
     * Set in each test by openAttendeesAsAda; it is null until then.
     */
    private AppDriver driver;

    private void openAttendeesAsAda() throws Exception {
        driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
    }

    /**
     * Taps the attendee's name on the list and returns the PublicProfileActivity the driver waits
     * for; the name must be shown on the list.
     */
    private PublicProfileActivity openProfileAsAda(String name) throws Exception {
        openAttendeesAsAda();
        driver.click(name);
        return driver.awaitActivity(PublicProfileActivity.class);
    }

    /** Back on the list: opens another attendee's profile, comes back and taps the tabs, which rebuild the lists from the loaded ones. */
    private void openAnotherProfileAndChangeTabs() throws Exception {
        driver.current();
        driver.click("Katherine Johnson");
        driver.awaitText("Robotics");
        driver.back();
        ((View) driver.awaitText("Connections").getParent()).performClick();
        ((View) driver.awaitText("All").getParent()).performClick();
        // Lets the work queued by the two tab taps run, so callers read the lists after they are
        // rebuilt.
        AppDriver.idle();
    }

    @Test
    public void showsAConnectionsProfile() throws Exception {
        PublicProfileActivity profile = openProfileAsAda("Grace Hopper");

        driver.awaitText("Cryptography");
        assertEquals(List.of("Grace Hopper", "Message Grace", "Schedule meeting", "Title", "Rear Admiral", "Company",
                "Harbour Navy", "Interests", "Cryptography", "Remove connection", "Report user", "Block"),
                AppDriver.texts(profile));
        // Both icons of the chat row must have drawables.
        assertNotNull(((ImageView) profile.findViewById(R.id.row_chat_icon)).getDrawable());
        assertNotNull(((ImageView) profile.findViewById(R.id.row_chat_chevron)).getDrawable());
    }

    @Test
    public void theContentStartsBelowTheHeaderOnScreen() throws Exception {
        PublicProfileActivity profile = openProfileAsAda("Grace Hopper");
        driver.awaitText("Message Grace");

        // getLocationOnScreen writes x and then y, so index 1 holds the top edge used below.
        int[] header = new int[2];
        View appBar = profile.findViewById(R.id.appBar);
        appBar.getLocationOnScreen(header);
        int windowBottom = profile.getWindow().getDecorView().getHeight();
        for (String text : List.of("Message Grace", "Schedule meeting", "Harbour Navy")) {
            View view = driver.awaitText(text);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Each view must have a height, start at or below the bar's bottom edge and end within
            // the window. For example, with the bar at 0 and 56 high, a view whose top is at 40
            // fails.
            assertTrue(text + " at " + at[1] + ", header ends at " + (header[1] + appBar.getHeight()),
                    view.getHeight() > 0 && at[1] >= header[1] + appBar.getHeight() && at[1] + view.getHeight() <= windowBottom);
        }
    }

    @Test
    public void removesAConnectionAfterConfirming() throws Exception {
        PublicProfileActivity profile = openProfileAsAda("Grace Hopper");
        driver.awaitText("Message Grace");

        driver.click("Remove connection");
        AppDriver.clickInDialog("Remove");

        // Removing the connection finishes the profile, and the DELETE names connection 1.
        AppDriver.await(profile::isFinishing);
        assertTrue(driver.backend.getReceived().contains("DELETE /service/v5/connections/1/"));

        // It stays removed on the list and on her profile, also after another attendee's profile was open.
        openAnotherProfileAndChangeTabs();
        // The list no longer shows a Message text once she is removed.
        assertTrue(!AppDriver.texts(driver.current()).contains("Message"));
        driver.click("Grace Hopper");
        // Her reopened profile offers Connect, not removal.
        driver.awaitText("Connect");
        assertTrue(!AppDriver.texts(driver.awaitActivity(PublicProfileActivity.class)).contains("Remove connection"));
    }

    @Test
    public void removesAConnectionAcceptedFromTheRequests() throws Exception {
        openAttendeesAsAda();
        // Taps the first Accept on the list; the requests view shows Message once the request
        // becomes a connection.
        driver.click("Accept");
        AppDriver.await(() -> requests().contains("Message"));

        // Alan's name is looked up only inside the requests view, so a row with the same name
        // elsewhere is not tapped.
        AppDriver.click(AppDriver.findText(requestsView(), "Alan Turing"));
        PublicProfileActivity profile = driver.awaitActivity(PublicProfileActivity.class);
        driver.click("Remove connection");
        AppDriver.clickInDialog("Remove");
        AppDriver.await(profile::isFinishing);

        // His requests row stays without "Message", also after another profile was open and the tabs rebuilt the lists.
        openAnotherProfileAndChangeTabs();
        // The failure message carries the row texts; his row must offer Connect again.
        assertTrue(requests().toString(), requests().contains("Connect") && !requests().contains("Message"));
        AppDriver.click(AppDriver.findText(requestsView(), "Alan Turing"));
        driver.awaitText("Connect");
        assertTrue(!AppDriver.texts(driver.awaitActivity(PublicProfileActivity.class)).contains("Remove connection"));
    }

    /**
     * Found anew on each call, because the current activity changes between the profile and the
     * list.
     */
    private View requestsView() {
        return AppDriver.find(driver.current().getWindow().getDecorView(), IncomingRequestsView.class);
    }

    private List<String> requests() {
        return AppDriver.texts(requestsView());
    }

    @Test
    public void anotherAttendeesProfileOffersToConnect() throws Exception {
        PublicProfileActivity profile = openProfileAsAda("Katherine Johnson");

        driver.awaitText("Robotics");
        List<String> texts = AppDriver.texts(profile);
        // A non-connection's profile shows the connect prompt and button and hides messaging.
        assertTrue(texts.toString(), texts.containsAll(List.of("Connect with Katherine to see more", "Connect")));
        assertTrue(!texts.contains("Message Katherine"));
        // Only a connection can be removed.
        assertTrue(!texts.contains("Remove connection"));
    }

    @Test
    public void blocksUnblocksAndReportsAUser() throws Exception {
        openProfileAsAda("Katherine Johnson");
        driver.awaitText("Robotics");

        driver.click("Block");
        driver.awaitText("Unblock");
        // Blocking sends a POST to the blocklists, and unblocking sends a DELETE naming blocklist
        // entry 1.
        assertTrue(driver.backend.getReceived().contains("POST /service/v5/user-blocklists/"));
        driver.click("Unblock");
        driver.awaitText("Block");
        assertTrue(driver.backend.getReceived().contains("DELETE /service/v5/user-blocklists/1/"));

        driver.click("Report user");
        // The confirmation is a toast, read through Robolectric's shadow.
        AppDriver.await(() -> "Reported. Thank you.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored report names user 10, the attendee whose profile is open.
        assertEquals(10, driver.backend.blocklists.getReports().get(0).get("user_id").getAsInt());

        // A report that the server refuses is not told as a success.
        driver.backend.accounts.expireTokens();
        // With the tokens expired, this second report fails. The toast count reaching 2 marks its
        // error toast, and the report list keeping one entry shows that nothing was stored.
        driver.click("Report user");
        AppDriver.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("An unknown error occurred.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, driver.backend.blocklists.getReports().size());
    }

    @Test
    public void invitesAnAttendeeToAMeeting() throws Exception {
        openProfileAsAda("Grace Hopper");
        driver.awaitText("Message Grace");

        driver.click("Schedule meeting");

        // The new-meeting screen of the guide, with Grace as its first guest.
        Intent meeting = shadowOf(driver.app).peekNextStartedActivity();
        // peekNextStartedActivity reads the launch intent without taking it off the queue.
        assertEquals("com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity",
                meeting.getComponent().getClassName());
        // The guide id 101 is the one in the attendee-visibility path, and it reaches the new
        // screen through the GuideParams extras.
        assertEquals(101, new GuideParams(meeting.getExtras()).getGuideId());
        // The default of -1 makes a missing extra fail instead of reading as 0; 8 is the guest's
        // user id, the same id whose meetings are read below.
        assertEquals(8L, meeting.getLongExtra("initialguestkey", -1));

        // It opens with Grace as the guest, and the meeting is made with her invited.
        Activity create = driver.awaitActivity(CreateAdHocEventActivity.class);
        driver.awaitText("Grace Hopper");
        ((TextView) create.findViewById(R.id.adHocEventTitle)).setText("Robot demo");
        // Done is a menu item, so it is clicked through the activity's shadow.
        shadowOf(create).clickMenuItem(R.id.done);
        // The new meeting must appear among the ad hoc items of user 8, the invited guest.
        AppDriver.await(() -> driver.backend.schedules.getAdHocItems(8).stream()
                .anyMatch(item -> item.get("name").getAsString().equals("Robot demo")));
        assertTrue(driver.backend.schedules.getAdHocItems(8).stream()
                .anyMatch(item -> item.get("name").getAsString().equals("Robot demo")));
    }
}
