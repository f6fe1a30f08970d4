/*
 * Builds the reminder context menu for a schedule item or guide event, choosing which lead times
 * to offer from how far off the event is, and maps the selected item back to a number of minutes.
 * Both object overloads compute seconds until the event and delegate to the seconds overload,
 * which always adds a header, a None item first and a Cancel item last. After the user picks an
 * item, getAlertValue turns its id into minutes, with 0 for None and -1 for Cancel.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.model.MyScheduleData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Calendar;

public class ContextMenuMethods {

    /**
     * These ids are the menu item ids and the keys getAlertValue switches on, so the two must stay
     * in step.
     */
    protected static final int CONTEXT_MENU_TEN = 0;
    protected static final int CONTEXT_MENU_FIFTEEN = 1;
    protected static final int CONTEXT_MENU_THIRTY = 2;
    protected static final int CONTEXT_MENU_SIXTY = 3;
    protected static final int CONTEXT_MENU_DAY = 4;
    protected static final int CONTEXT_MENU_DAYS = 5;
    protected static final int CONTEXT_MENU_WEEK = 6;
    protected static final int CONTEXT_MENU_WEEKS = 7;
    protected static final int CONTEXT_MENU_NONE = 8;
    protected static final int CONTEXT_MENU_CANCEL = 9;

    /**
     * Only the first position's start date is used; with no positions the menu gets just a Cancel
     * item, with no header or None.
     */
    public static void addContextMenuItems(Context context, ContextMenu menu, MyScheduleData position) {
        if (position.getPositions().size() > 0) {
            Calendar now = Calendar.getInstance();
            // Integer division truncates, so 90,500 ms gives 90 s; an event already past gives a
            // negative value.
            long millisecondsUtilEvent = position.getStartDate(0).getTime() - now.getTime().getTime();
            long secondsUntilEvent = millisecondsUtilEvent / 1000;
            addContextMenuItems(context, menu, secondsUntilEvent);
        } else {
            //only Cancel menu item
            menu.add(0, CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
        }

    }

    /**
     * Returns minutes before the event: a day is 24 × 60 = 1440, two days 2880, a week 7 × 1440 =
     * 10080, two weeks 20160. An unrecognised id also returns 0, the same as None.
     */
    public static int getAlertValue(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXT_MENU_TEN:
                return 10;
            case CONTEXT_MENU_FIFTEEN:
                return 15;
            case CONTEXT_MENU_THIRTY:
                return 30;
            case CONTEXT_MENU_SIXTY:
                return 60;
            case CONTEXT_MENU_DAY:
                return 1440;
            case CONTEXT_MENU_DAYS:
                return 2880;
            case CONTEXT_MENU_WEEK:
                return 10080;
            case CONTEXT_MENU_WEEKS:
                return 20160;
            case CONTEXT_MENU_NONE:
                return 0;
            case CONTEXT_MENU_CANCEL:
                return -1;
        }
        return 0;
    }

    public static void addContextMenuItems(Context context, ContextMenu menu, GuideEvent event) {
        Calendar now = Calendar.getInstance();
        // Same computation as the schedule overload, taking the start of the event's interval in
        // epoch millis.
        long millisecondsUtilEvent = event.getInterval().getStart().getMillis() - now.getTime().getTime();
        long secondsUntilEvent = millisecondsUtilEvent / 1000;
        addContextMenuItems(context, menu, secondsUntilEvent);
    }

    /**
     * Bounds are inclusive and in seconds: 86400 is one day, 604800 one week, 1209600 two weeks.
     * An event 3 days off (259200 s) gets the second branch: 10, 15 and 30 minutes, 1 hour and 1
     * day. Negative values from past events fall into the first branch.
     */
    public static void addContextMenuItems(Context context, ContextMenu menu, long secondsUntilEvent) {

        Resources resources = context.getResources();

        menu.setHeaderTitle(context.getString(R.string.EVENT_MAKE_REMINDER_TITLE));
        menu.add(0, CONTEXT_MENU_NONE, 0, context.getString(R.string.NONE));

        if (secondsUntilEvent <= 86400L) { // until 1 day
            // getQuantityString takes the count twice: once to pick the plural form and once as
            // the format argument filling the number.
            menu.add(0, CONTEXT_MENU_TEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, resources.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
        } else if (secondsUntilEvent <= 604800L) { // until 1 week
            menu.add(0, CONTEXT_MENU_TEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, resources.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, resources.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
        } else if (secondsUntilEvent <= 1209600L) { // until 2 weeks
            menu.add(0, CONTEXT_MENU_TEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, resources.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, resources.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, resources.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEK, 0, resources.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
        } else {
            menu.add(0, CONTEXT_MENU_SIXTY, 0, resources.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, resources.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEK, 0, resources.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEKS, 0, resources.getQuantityString(R.plurals.TIME_WEEKS, 2, 2));
        }

        menu.add(0, CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
    }
}
