/*
 * Opens session details from schedule rows and checks what they show and how they lay out.
 * Positions are compared through bounds, which gives window coordinates. Scrolling is done with a
 * real touch drag on the ParallaxView. The third test signs in so that its second session shows a
 * delete control in the footer.
 */
package com.sydato.android.schedule.details.fragment;

import static com.sydato.android.schedule.ScheduleScreens.bounds;
import static com.sydato.android.schedule.ScheduleScreens.drag;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ParallaxView;
import com.sydato.android.schedule.details.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A session's details screen, opened from its schedule row. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    @Test
    public void aScheduleRowOpensItsSessionsDetails() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        driver.click("Designing for Ships");
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        // "Talk recording" is among the last texts expected, so waiting for it means the resource
        // list has loaded before all texts are read.
        driver.awaitText("Talk recording");
        // AppDriver.texts gathers the screen's texts, and the assertion message prints them all if
        // one is missing.
        List<String> shown = AppDriver.texts(details);
        assertTrue(shown.toString(), shown.containsAll(List.of("Designing for Ships", "Tue, Mar 2",
                "11:00 AM - 12:00 PM", "Design", "Room B", "Resources", "Slides", "Talk recording", "Add now")));
        // The session has a cover image, so its container is shown.
        assertEquals(View.VISIBLE, details.findViewById(R.id.eventImageContainer).getVisibility());
        // The name shows whole below the bar, over the cover.
        View name = details.findViewById(R.id.eventName);
        // The name's top must be at or below the toolbar's bottom, and its bottom within the cover
        // container.
        assertTrue(bounds(name) + " below " + bounds(details.findViewById(R.id.eventToolbar)),
                bounds(name).top >= bounds(details.findViewById(R.id.eventToolbar)).bottom
                        && bounds(name).bottom <= bounds(details.findViewById(R.id.eventImageContainer)).bottom);
    }

    @Test
    public void limitedSessionsAndSessionsWithoutOptionalColumnsOpenTheirDetails() throws Exception {
        // The tests cover a session with limited places on day 1 and one with fewer filled columns
        // on day 2.
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        driver.awaitText("Opening Keynote");
        swipeToDay(driver, 1);
        driver.click("Robotics Workshop");
        driver.awaitActivity(EventDetailsActivity.class);
        // A limited session shows its remaining places.
        driver.awaitText("1 spot left");
        // Finishing the details screen returns to the schedule so the next day can be swiped to.
        driver.current().finish();

        swipeToDay(driver, 2);
        driver.click("Harbour Meetup");
        Activity meetup = driver.awaitActivity(EventDetailsActivity.class);
        driver.awaitText("Thu, Mar 4");
        // The meetup still shows its time range, even with its optional columns empty.
        assertTrue(AppDriver.texts(meetup).contains("12:00 PM - 1:00 PM"));
    }

    @Test
    public void scrollingTheDetailsBringsTheFooterOnScreen() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        // Signed in as Ada, the details footers show "Add now" and, for "Sponsor catch-up", a
        // delete control.
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openMenuItem("Schedule");
        driver.click("Designing for Ships");
        driver.awaitActivity(EventDetailsActivity.class);
        assertScrollsOnScreen(driver, driver.awaitText("Add now"));
        driver.back();

        driver.click("Sponsor catch-up");
        assertScrollsOnScreen(driver, driver.awaitActivity(EventDetailsActivity.class).findViewById(R.id.delete));
    }

    /** Drags the details up, as a user does to reach the end, and checks the footer's view is on screen. */
    private static void assertScrollsOnScreen(AppDriver driver, View footer) {
        View screen = driver.current().getWindow().getDecorView();
        // Dragging by -500 moves the finger up, which scrolls the details toward their end.
        drag(AppDriver.findShown(screen, ParallaxView.class), -500);
        AppDriver.idle();
        // The footer counts as on screen when it is shown and its bottom does not pass the
        // window's height.
        assertTrue(bounds(footer) + " on a screen of " + screen.getHeight(),
                footer.isShown() && bounds(footer).bottom <= screen.getHeight());
    }
}
