/*
 * Signs Ada in and checks that her schedule items and to-dos, held on the backend, show up in the
 * guide's My Schedule and To-Do screens.
 */
package com.sydato.android.util;

import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the account holds comes down when its user signs in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @Test
    public void signingInBringsTheAccountsScheduleMeetingsAndToDos() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");

        driver.openMenuItem("My Schedule");
        Activity mySchedule = driver.current();
        // Day items load after the screen opens, so each check waits. Sponsor catch-up and Harbour
        // Cafe are on the first day, and Closing Panel is on the day after.
        AppDriver.await(() -> dayTexts(mySchedule).contains("Sponsor catch-up"));
        assertTrue(dayTexts(mySchedule).contains("Harbour Cafe"));
        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(mySchedule).contains("Closing Panel"));

        driver.openMenuItem("To-Do");
        driver.awaitText("Visit the robotics booth");
        // The to-do list for guide 101 is also sent back to the backend with a PUT.
        assertTrue(driver.backend.getReceived().contains("PUT /service/v2/todo-lists/101/"));
    }
}
