package com.sydato.attendees;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Connection requests from the attendee list: sending and cancelling one, accepting and declining one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ConnectionRequestsTest {

    private AppDriver driver;

    private void openAttendeesAsAda() throws Exception {
        driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
        driver.awaitText("Katherine Johnson");
    }

    /** The attendee list's row of the attendee with the name. */
    private View row(String name) throws Exception {
        // Only children the RecyclerView has laid out are searched, so a row that is not attached
        // is not found.
        RecyclerView list = AppDriver.find(driver.current().getWindow().getDecorView(),
                AttendeesListContainerView.class).getAttendeesListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof AttendeeItemWithActionsView && AppDriver.findText(row, name) != null) {
                return row;
            }
        }
        // The failure message lists every text of the list, showing which rows were there.
        throw new AssertionError("No row of " + name + " in " + AppDriver.texts(list));
    }

    private View awaitInRow(String name, String text) throws Exception {
        // A one-slot array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        View[] found = new View[1];
        AppDriver.await(() -> {
            try {
                found[0] = AppDriver.findText(row(name), text);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        // If the text never showed, the message lists what the row held instead.
        assertNotNull(name + "'s row shows " + AppDriver.texts(row(name)), found[0]);
        return found[0];
    }

    private BooleanSupplier received(String call) {
        return () -> driver.backend.getReceived().contains(call);
    }

    @Test
    public void sendsAndCancelsARequest() throws Exception {
        openAttendeesAsAda();

        // Connect sends invitation 101, which cancelling then deletes, and the row returns to
        // Connect.
        AppDriver.click(awaitInRow("Katherine Johnson", "Connect"));
        AppDriver.await(received("POST /service/v5/connection-invitations/"));
        awaitInRow("Katherine Johnson", "Connection request sent");
        AppDriver.click(awaitInRow("Katherine Johnson", "Cancel request"));

        AppDriver.await(received("DELETE /service/v5/connection-invitations/101/"));
        awaitInRow("Katherine Johnson", "Connect");
        assertTrue(driver.backend.getReceived().contains("DELETE /service/v5/connection-invitations/101/"));
    }

    @Test
    public void acceptsARequestIntoAConnection() throws Exception {
        openAttendeesAsAda();

        AppDriver.click(awaitInRow("Alan Turing", "Accept"));

        // Accepting posts to the accept call of invitation 1. The row then offers Message, as it
        // does for a connection.
        AppDriver.await(received("POST /service/v5/connection-invitations/1/accept/"));
        awaitInRow("Alan Turing", "Message");
        // The connections page lists the backend's connections once reloaded.
        AppDriver.find(driver.current().getWindow().getDecorView(), Toolbar.class).getMenu()
                .performIdentifierAction(R.id.refresh, 0);
        // The refresh reloads from the backend, so the connections page lists Alan next to Grace.
        driver.click("Connections");
        AppDriver.await(() -> connections().contains("Alan Turing"));
        assertTrue(connections().toString(), connections().containsAll(List.of("Alan Turing", "Grace Hopper")));
    }

    @Test
    public void myOwnRowOffersNoRequestToAnswer() throws Exception {
        driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("alan@example.com", "harbour-alan");
        driver.openMenuItem("Attendees");
        driver.awaitText("Katherine Johnson");

        // Alan's own request to Ada is not one for him to answer.
        awaitInRow("Alan Turing", "Alan Turing");
        // The assertion message is the row's texts, shown if an Accept turns up.
        assertNull(AppDriver.texts(row("Alan Turing")).toString(), AppDriver.findText(row("Alan Turing"), "Accept"));
    }

    @Test
    public void theNameAndTitleTakeTheRoomLeftOfAcceptAndDecline() throws Exception {
        openAttendeesAsAda();
        View accept = awaitInRow("Alan Turing", "Accept");

        // The column of the name and the title ends where the buttons begin.
        View texts = (View) row("Alan Turing").findViewById(R.id.name).getParent();
        // getLocationOnScreen fills x and then y. The column's right edge, x plus width, must not
        // pass the buttons' left x: a column at 16 that is 200 wide ends at 216, which passes for
        // buttons at 240. The width checks require both views to have been laid out.
        int[] column = new int[2];
        int[] buttons = new int[2];
        texts.getLocationOnScreen(column);
        row("Alan Turing").findViewById(R.id.attendeeItemInboundActionView).getLocationOnScreen(buttons);
        assertTrue(column[0] + "+" + texts.getWidth() + " runs past the buttons at " + buttons[0],
                texts.getWidth() > 0 && accept.getWidth() > 0 && column[0] + texts.getWidth() <= buttons[0]);
    }

    @Test
    public void declinesARequestAfterConfirming() throws Exception {
        openAttendeesAsAda();

        AppDriver.click(awaitInRow("Alan Turing", "Decline"));
        // Declining asks for confirmation. Only after the dialog's button is pressed is the
        // invitation deleted and Connect shown again.
        AppDriver.clickInDialog("Decline request");

        AppDriver.await(received("DELETE /service/v5/connection-invitations/1/"));
        awaitInRow("Alan Turing", "Connect");
        assertNull(AppDriver.findText(row("Alan Turing"), "Accept"));
    }

    /**
     * Texts of the connections page, with the checked exception made unchecked so the await
     * lambdas can call it.
     */
    private List<String> connections() {
        try {
            return AppDriver.texts(AppDriver.find(driver.current().getWindow().getDecorView(),
                    AttendeesConnectionListContainerView.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
