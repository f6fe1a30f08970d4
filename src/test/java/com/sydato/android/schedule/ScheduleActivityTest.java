/*
 * Drives the app through AppDriver to the schedule's filtered views. One test adds a session to My
 * Schedule and flips back to the full list. Another follows a session's track link into a
 * track-only schedule and reads two of its day pages. The last reads the fill of a session's track
 * dot on its details screen.
 */
package com.sydato.android.schedule;

import static com.sydato.android.schedule.ScheduleScreens.checkRow;
import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.AppDriver;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.details.view.TrackSingleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The schedule's own views: My Schedule, and one track's sessions. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Test
    public void myScheduleListsOnlyTheSessionsAddedToIt() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        // Ticking a row's check puts the session on My Schedule, and the app then raises a dialog
        // that must be dismissed before the menu can be used.
        checkRow(driver, "Designing for Ships");
        clickInDialog("No thanks");

        driver.openMenuItem("My Schedule");
        Activity mySchedule = driver.current();
        // dayTexts reads every visible non-empty TextView of each row in order, so one row gives
        // its title, time and room.
        List<String> added = List.of("Designing for Ships", "11:00 AM - 12:00 PM", "Room B");
        // The await gives the list time to load; the assert that follows reports the real texts if
        // they differ.
        AppDriver.await(() -> dayTexts(mySchedule).equals(added));
        assertEquals(added, dayTexts(mySchedule));

        // The toggle's tab (which takes taps itself, without a click listener) goes back to the
        // whole schedule.
        ((View) driver.awaitText("Schedule").getParent()).performClick();
        // Back on the whole schedule, the first day's list begins with the keynote.
        AppDriver.await(() -> dayTexts(mySchedule).contains("Opening Keynote"));
        assertEquals("Opening Keynote", dayTexts(mySchedule).get(0));
    }

    @Test
    public void aSessionsTrackListsTheTracksSessions() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        driver.click("Opening Keynote");
        // On the details screen, "Engineering" is the session's track; tapping it opens another
        // ScheduleActivity that lists only that track.
        driver.click("Engineering");
        Activity track = driver.awaitActivity(ScheduleActivity.class);
        driver.awaitText("Engineering");
        AppDriver.await(() -> dayTexts(track).contains("Opening Keynote"));
        assertEquals(List.of("Opening Keynote", "9:00 AM - 10:00 AM", "Main Hall"), dayTexts(track));
        // Day page 1 of the track holds two sessions, read in list order.
        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(track).contains("Closing Panel"));
        assertEquals(List.of("Robotics Workshop", "10:00 AM - 12:00 PM", "Room B", "Closing Panel",
                "4:00 PM - 5:00 PM", "Main Hall"), dayTexts(track));
    }

    @Test
    public void aSingleTracksRowShowsTheTracksDot() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        driver.click("Opening Keynote");
        Activity details = driver.awaitActivity(EventDetailsActivity.class);
        driver.awaitText("Engineering");
        // The first shown ImageView inside the details screen's TrackSingleView is taken as the
        // dot.
        ImageView dot = AppDriver.findShown(AppDriver.findShown(details.getWindow().getDecorView(), TrackSingleView.class),
                ImageView.class);
        // Compares the solid fill colour of the GradientDrawable with the expected opaque ARGB
        // value.
        assertEquals(0xff1f6fb2, ((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor());
    }
}
