package com.sydato.android.schedule.fragment;

import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's schedule, from its menu item. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void browsesTheSessionsDayByDayAndSearchesThem() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        Activity schedule = driver.current();
        AppDriver.await(() -> dayTexts(schedule).contains("Designing for Ships"));
        assertTrue(dayTexts(schedule).contains("Opening Keynote"));
        assertFalse(dayTexts(schedule).contains("Closing Panel"));

        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(schedule).contains("Closing Panel"));
        assertTrue(dayTexts(schedule).containsAll(java.util.List.of("Robotics Workshop", "Sailing Masterclass", "Room B")));
        assertFalse(dayTexts(schedule).contains("Opening Keynote"));

        // A session's location and description are searched too.
        ((EditText) schedule.findViewById(R.id.searchBar)).setText("mooring");
        AppDriver.await(() -> !dayTexts(schedule).contains("Closing Panel"));
        assertEquals("Robotics Workshop", dayTexts(schedule).get(0));
        assertFalse(dayTexts(schedule).contains("Sailing Masterclass"));
    }
}
