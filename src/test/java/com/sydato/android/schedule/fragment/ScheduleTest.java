package com.sydato.android.schedule.fragment;

import static com.sydato.android.schedule.ScheduleScreens.checkRow;
import static com.sydato.android.schedule.ScheduleScreens.clickInDialog;
import static com.sydato.android.schedule.ScheduleScreens.dayTexts;
import static com.sydato.android.schedule.ScheduleScreens.swipeToDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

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

        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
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
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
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
        AppDriver.await(() -> dayTexts(schedule).contains("Designing for Ships"));
        assertTrue(dayTexts(schedule).contains("Opening Keynote"));
        assertFalse(dayTexts(schedule).contains("Closing Panel"));

        swipeToDay(driver, 1);
        AppDriver.await(() -> dayTexts(schedule).contains("Closing Panel"));
        assertTrue(dayTexts(schedule).containsAll(List.of("Robotics Workshop", "Sailing Masterclass", "Room B")));
        assertFalse(dayTexts(schedule).contains("Opening Keynote"));

        // A session's location and description are searched too.
        ((EditText) schedule.findViewById(R.id.searchBar)).setText("mooring");
        AppDriver.await(() -> !dayTexts(schedule).isEmpty() && !dayTexts(schedule).contains("Closing Panel"));
        assertEquals("Robotics Workshop", dayTexts(schedule).get(0));
        assertFalse(dayTexts(schedule).contains("Sailing Masterclass"));
    }

    @Test
    public void exportsMyScheduleToADeviceCalendar() throws Exception {
        Robolectric.setupContentProvider(CalendarHost.class, CalendarContract.AUTHORITY);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(CalendarContract.AUTHORITY, "com.example.calendar", true, true)});
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        driver.openMenuItem("Schedule");
        checkRow(driver, "Designing for Ships");
        clickInDialog("No thanks");
        driver.openMenuItem("My Schedule");
        driver.awaitText("Designing for Ships");

        shadowOf(driver.current()).clickMenuItem(R.id.download);
        clickInDialog("Harbour calendar");
        clickInDialog("Done");
        assertEquals(1, CalendarHost.events.size());
        ContentValues event = CalendarHost.events.get(0);
        assertEquals("Designing for Ships", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(Long.valueOf(3), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(Long.valueOf(Instant.parse("2027-03-02T11:00:00Z").toEpochMilli()), event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Room B", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertTrue(ShadowContentResolver.getStatus(new Account("ada@example.com", "com.example.calendar"),
                CalendarContract.AUTHORITY).syncRequests > 0);
    }
}
