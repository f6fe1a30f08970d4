/*
 * Opens the guide's Attendees screen as a signed-in user and reads the texts of its two pages, the
 * attendee list and the connections list. The tests check the rows, their order, the search and
 * the interest filter. The h1200dp qualifier gives the lists a tall screen, so the rows the tests
 * read are laid out.
 */
package com.sydato.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.AppDriver;
import com.sydato.ui.component.filter.FilterActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** The guide's attendee list and the signed-in user's connections, from the guide's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AttendeesFragmentTest {

    /**
     * Returns once Katherine's row is shown, so the attendee list has loaded.
     */
    private static AppDriver openAttendeesAsAda() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Attendees");
        driver.awaitText("Katherine Johnson");
        return driver;
    }

    /**
     * Texts of the first view of the given page class in the current window, so the attendee list
     * and the connections list can be read apart.
     */
    private static List<String> shown(AppDriver driver, Class<? extends android.view.View> page) throws Exception {
        return AppDriver.texts(AppDriver.find(driver.current().getWindow().getDecorView(), page));
    }

    @Test
    public void listsTheGuidesAttendeesAndMyConnections() throws Exception {
        AppDriver driver = openAttendeesAsAda();

        List<String> attendees = shown(driver, AttendeesListContainerView.class);
        assertTrue(attendees.toString(), attendees.containsAll(List.of("Alan Turing", "Grace Hopper", "Katherine Johnson")));
        assertTrue(attendees.contains("Cryptanalyst, Bletchley Park"));
        // Hedy is listed in the guide but has no account to connect to.
        assertFalse(attendees.contains("Hedy Lamarr"));

        driver.click("Connections");
        // The connections page loads after its tab is clicked. The checked exception from shown is
        // rethrown unchecked because the await condition cannot throw it.
        AppDriver.await(() -> {
            try {
                return shown(driver, AttendeesConnectionListContainerView.class).contains("Grace Hopper");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<String> connections = shown(driver, AttendeesConnectionListContainerView.class);
        assertTrue(connections.toString(), connections.contains("Grace Hopper"));
        assertFalse(connections.contains("Katherine Johnson"));
    }

    @Test
    public void attendeesComeInNameOrder() throws Exception {
        List<String> names = List.of("Alan Turing", "Grace Hopper", "Katherine Johnson");
        // Keeps only the three names, in the order shown. Earlier rows may repeat a name, so only
        // the last three are compared. For example, Grace, Alan, Alan, Grace, Katherine filters
        // down to a tail of Alan, Grace, Katherine.
        List<String> shown = shown(openAttendeesAsAda(), AttendeesListContainerView.class).stream()
                .filter(names::contains).collect(Collectors.toList());
        // The list's rows come last, after the suggested connection and the request to connect.
        assertEquals(names, shown.subList(shown.size() - 3, shown.size()));
    }

    @Test
    public void withoutConnectionsTheConnectionsPageLeadsToTheAttendees() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("katherine@example.com", "harbour-katherine");
        driver.openMenuItem("Attendees");
        driver.awaitText("Grace Hopper");
        driver.click("Connections");

        // Katherine has no connections, so the page offers Add connections, which switches back to
        // the first tab, the attendee list.
        driver.click("Add connections");

        TabLayout tabs = AppDriver.find(driver.current().getWindow().getDecorView(), TabLayout.class);
        AppDriver.await(() -> tabs.getSelectedTabPosition() == 0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void searchAndInterestFilterNarrowTheList() throws Exception {
        AppDriver driver = openAttendeesAsAda();
        Toolbar toolbar = AppDriver.find(driver.current().getWindow().getDecorView(), Toolbar.class);
        // The no_action item is the search. The test waits for it to be enabled before expanding
        // it and setting the query without submitting it.
        AppDriver.await(() -> toolbar.getMenu().findItem(R.id.no_action).isEnabled());
        MenuItem search = toolbar.getMenu().findItem(R.id.no_action);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("grace", false);
        AppDriver.idle();
        List<String> found = shown(driver, AttendeesListContainerView.class);
        assertTrue(found.toString(), found.contains("Grace Hopper"));
        assertFalse(found.contains("Katherine Johnson"));
        search.collapseActionView();
        AppDriver.idle();

        // The filter offers the guide's interests once they have loaded.
        AppDriver.await(() -> AppDriver.find(toolbar, FilterActionButton.class) != null);
        AppDriver.click(AppDriver.find(toolbar, FilterActionButton.class));
        // Choosing Robotics and then Done leaves only attendees with that interest.
        AppDriver.clickInDialog("Robotics");
        AppDriver.clickInDialog("Done");
        found = shown(driver, AttendeesListContainerView.class);
        // Katherine's row shows her title right after her name.
        assertEquals(List.of("Katherine Johnson", "Flight Engineer, Langley"),
                found.subList(found.indexOf("Katherine Johnson"), found.indexOf("Katherine Johnson") + 2));
        assertFalse(found.toString(), found.contains("Grace Hopper"));
    }
}
