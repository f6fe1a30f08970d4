/*
 * Exercises the guide's schedule screen: day-by-day paging, search, the week and month picker, and
 * exporting My Schedule to a device calendar. The picker tests go through hedysSchedule, which
 * signs in and waits for all ten day pages. Layout checks go through assertShownInThePicker. The
 * export test first registers CalendarHost as the calendar provider and a sync adapter for its
 * account type, then reads back what the app inserted.
 */
package com.sydato.android.schedule.fragment;

import static com.sydato.android.schedule.ScheduleScreens.bounds;
import static com.sydato.android.schedule.ScheduleScreens.checkRow;
import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static com.sydato.android.schedule.ScheduleScreens.drag;
import static com.sydato.android.schedule.ScheduleScreens.pickerDay;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.picker.ui.DayView;
import com.sydato.android.schedule.picker.ui.SchedulePickerView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** The guide's schedule, from its menu item. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The device's calendar provider, as a host: one visible calendar, and the events put in it.
     */
    public static class CalendarHost extends ContentProvider {

        /**
         * Static so the test can read the inserts made through the provider instance registered
         * for it.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Clearing on creation gives each registration an empty list.
            events.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor calendars = new MatrixCursor(projection);
            calendars.addRow(new Object[]{3L, "ada@example.com", "com.example.calendar", "Harbour calendar"});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The generated id is the list size, so the first event gets id 1.
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates report one changed row and change nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes report that no row was removed.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void browsesTheSessionsDayByDayAndSearchesThem() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Schedule");
        Activity schedule = driver.current();
        // Day page 0 is shown first and holds the ship design talk and the keynote.
        AppDriver.await(() -> dayTexts(schedule).contains("Designing for Ships"));
        assertTrue(dayTexts(schedule).contains("Opening Keynote"));
        // Three days: the picker shows the month over a tab for each day.
        assertShownInThePicker(schedule, driver.awaitText("March 2027"), schedule.findViewById(R.id.dayTabbedView));
        // Closing Panel belongs to day 1, so it is absent from day 0.
        assertFalse(dayTexts(schedule).contains("Closing Panel"));
        assertNotNull(((FloatingActionButton) schedule.findViewById(R.id.meetingAdd)).getDrawable());

        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(schedule).contains("Closing Panel"));
        assertTrue(dayTexts(schedule).containsAll(List.of("Robotics Workshop", "Sailing Masterclass", "Room B")));
        assertFalse(dayTexts(schedule).contains("Opening Keynote"));

        // A session's location and description are searched too.
        ((EditText) schedule.findViewById(R.id.searchBar)).setText("mooring");
        // Requiring a non-empty list keeps the wait from ending on a list that is empty
        // mid-refresh.
        AppDriver.await(() -> !dayTexts(schedule).isEmpty() && !dayTexts(schedule).contains("Closing Panel"));
        // Robotics Workshop matches "mooring" through its location or description.
        assertEquals("Robotics Workshop", dayTexts(schedule).get(0));
        assertFalse(dayTexts(schedule).contains("Sailing Masterclass"));
    }

    @Test
    public void theWeekPickerShowsTheWeekAndDragsOpenToTheMonth() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        Activity schedule = hedysSchedule(driver);
        // The month label must sit above the 2 March cell of the week view.
        assertShownInThePicker(schedule, driver.awaitText("March 2027"),
                pickerDay(schedule, R.id.weekView, new LocalDate(2027, 3, 2)));

        SchedulePickerView picker = schedule.findViewById(R.id.schedulePickerView);
        // A downward drag of 300 pixels on the picker opens it from week to month.
        drag(picker, 300);
        // Waits for month mode and for layout to settle, since bounds read before layout would be
        // stale.
        AppDriver.await(() -> picker.getPickerModeState() == SchedulePickerView.Mode.MONTH && !picker.isLayoutRequested());
        // The first and last days of March must both be on screen in the month grid, in that
        // order.
        assertShownInThePicker(schedule, pickerDay(schedule, R.id.monthView, new LocalDate(2027, 3, 1)),
                pickerDay(schedule, R.id.monthView, new LocalDate(2027, 3, 31)));
    }

    @Test
    public void swipingTheDaysIntoAnotherWeekKeepsTheDaySwipedTo() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        Activity schedule = hedysSchedule(driver);
        ViewPager days = schedule.findViewById(R.id.viewPager);
        // From the first week's last day (Monday 8 March) to the next week's first.
        swipeToDay(driver, 6);
        // Page 7 is 9 March, one page after Monday 8 March, so the week picker must turn to the
        // next week.
        swipeToDay(driver, 7);
        AppDriver.await(() -> pickerDay(schedule, R.id.weekView, new LocalDate(2027, 3, 9)) != null);
        // Turning the picker's week must not move the day pager off page 7, and 9 March is marked
        // selected.
        assertEquals(7, days.getCurrentItem());
        assertEquals(DayView.Mode.SELECTED, pickerDay(schedule, R.id.weekView, new LocalDate(2027, 3, 9)).getMode());

        // Back on page 1 (3 March), Closing Panel is listed again.
        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(schedule).contains("Closing Panel"));
        assertEquals(1, days.getCurrentItem());
    }

    @Test
    public void aDayTappedInTheWeekPickerShowsItsSessions() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        Activity schedule = hedysSchedule(driver);
        AppDriver.await(() -> pickerDay(schedule, R.id.weekView, new LocalDate(2027, 3, 3)) != null);
        // Tapping 3 March selects day page 1, since page 0 is 2 March.
        AppDriver.click(pickerDay(schedule, R.id.weekView, new LocalDate(2027, 3, 3)));
        AppDriver.await(() -> dayTexts(schedule).contains("Closing Panel"));
        assertEquals(1, ((ViewPager) schedule.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Hedy's schedule, from its first day: the guide's three days and her boat trip a week later,
     * ten days in all, which the picker shows a week at a time.
     */
    private static Activity hedysSchedule(AppDriver driver) throws Exception {
        driver.signIn("hedy@example.com", "harbour-hedy");
        driver.openMenuItem("Schedule");
        Activity schedule = driver.current();
        ViewPager days = schedule.findViewById(R.id.viewPager);
        // There is one page per day from 2 to 11 March, including days with no sessions, so 10
        // pages.
        AppDriver.await(() -> days.getAdapter().getCount() == 10);
        assertEquals(10, days.getAdapter().getCount());
        return schedule;
    }

    /**
     * Asserts that the views are laid out in the picker, each below the one before and showing at
     * least its top on screen, and that the picker lies above the day's list.
     */
    private static void assertShownInThePicker(Activity schedule, View... views) {
        Rect picker = bounds(schedule.findViewById(R.id.schedulePickerView));
        // The lower limit is whichever comes first: the picker's bottom or the window's bottom.
        int bottom = Math.min(picker.bottom, bounds(schedule.getWindow().getDecorView()).bottom);
        int top = picker.top;
        for (View view : views) {
            Rect at = bounds(view);
            // Each view must have height and start inside the band between the previous view's
            // bottom and the limit. A view placed above an earlier one therefore fails.
            assertTrue(view + " is at " + at + ", the picker at " + picker, at.height() > 0 && at.top >= top && at.top < bottom);
            // Moving the top to this view's bottom enforces top-to-bottom order for the next view.
            top = at.bottom;
        }
        // The picker must end before the day pager begins.
        assertTrue(picker.bottom <= bounds(schedule.findViewById(R.id.viewPager)).top);
    }

    @Test
    public void exportsMyScheduleToADeviceCalendar() throws Exception {
        Robolectric.setupContentProvider(CalendarHost.class, CalendarContract.AUTHORITY);
        // Registers a syncable adapter for the provider row's account type, so the export can ask
        // for a sync.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(CalendarContract.AUTHORITY, "com.example.calendar", true, true)});
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        // Without both calendar permissions granted, the export could not read or write the
        // provider.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        driver.openMenuItem("Schedule");
        checkRow(driver, "Designing for Ships");
        // Adding the session raises an offer, which is declined so the menu can be used.
        clickInDialog("No thanks");
        driver.openMenuItem("My Schedule");
        driver.awaitText("Designing for Ships");

        shadowOf(driver.current()).clickMenuItem(R.id.download);
        // The calendar chooser lists the provider row by its display name.
        clickInDialog("Harbour calendar");
        clickInDialog("Done");
        // Exactly one event is written: the single session on My Schedule.
        assertEquals(1, CalendarHost.events.size());
        ContentValues event = CalendarHost.events.get(0);
        assertEquals("Designing for Ships", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(Long.valueOf(3), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The start time is stored as epoch milliseconds.
        assertEquals(Long.valueOf(Instant.parse("2027-03-02T11:00:00Z").toEpochMilli()), event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Room B", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // The export must have requested a sync for the account named in the provider's calendar
        // row.
        assertTrue(ShadowContentResolver.getStatus(new Account("ada@example.com", "com.example.calendar"),
                CalendarContract.AUTHORITY).syncRequests > 0);
    }
}
