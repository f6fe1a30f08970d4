package com.sydato.android.schedule.details.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.android.session_verification.AttendanceRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tools page of a session, for the guide's attendance managers. */
@RunWith(RobolectricTestRunner.class)
public class SessionToolsTest {

    @Test
    public void anOrganizerOpensTheSessionsAttendanceRecordFromItsToolsPage() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        driver.openMenuItem("Schedule");
        // The schedule first tells Grace of her attendance manager role.
        driver.awaitActivity(AttendanceManagerRoleGrantedActivity.class);
        driver.click(R.id.dismiss);

        driver.click("Opening Keynote");
        driver.awaitActivity(EventDetailsActivity.class);
        // The page's tab takes taps itself, without a click listener.
        ((View) driver.awaitText("Tools").getParent()).performClick();
        driver.click("Attendance record");
        AttendanceRecordActivity record = driver.awaitActivity(AttendanceRecordActivity.class);
        assertEquals("Opening Keynote", ((Toolbar) record.findViewById(R.id.toolbar)).getSubtitle().toString());
    }
}
