package com.sydato.android.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter;
import com.sydato.android.schedule.picker.ui.DayView;

import org.joda.time.LocalDate;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The schedule screen's day pages and dialogs, as the schedule tests use and read them. */
public final class ScheduleScreens {

    private ScheduleScreens() {
    }

    /** Swipes the day pages of the top screen to the day at the index, and waits for its list. */
    public static void swipeToDay(AppDriver driver, int index) throws Exception {
        ViewPager pager = driver.current().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        AppDriver.idle();
    }

    /** The view's bounds in its window, as laid out. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The day with the date on the page that the picker's pager (week or month view) shows, or null. */
    public static DayView pickerDay(Activity activity, int pickerId, LocalDate date) {
        ViewPager pager = find(activity.findViewById(pickerId), view -> view instanceof ViewPager);
        View page = ((TimePagerAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
        return page == null ? null
                : find(page, view -> view instanceof DayView && date.equals(((DayView) view).getLocalDate()) && view.isShown());
    }

    /** Drags a finger from the middle of the view down by dy pixels, as a user does. */
    public static void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppDriver.idle();
    }

    /** Taps the My Schedule check of the day page's row of the title. */
    public static void checkRow(AppDriver driver, String title) throws Exception {
        clickInRow(driver, title, R.id.scheduleRowCheck);
    }

    /** Taps the view of the id in the list row showing the text. */
    public static void clickInRow(AppDriver driver, String text, int id) throws Exception {
        View row = driver.awaitText(text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        AppDriver.click(row.findViewById(id));
    }

    /**
     * Hands the result of the finished screen to the screen that started it for one, as the
     * system does (unless that was done already).
     */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request != null) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
            AppDriver.idle();
        }
    }

    /** Waits for a dialog showing the text, and taps the text (or its nearest clickable parent). */
    public static void clickInDialog(String text) throws Exception {
        View[] found = new View[1];
        AppDriver.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            found[0] = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("No dialog shows \"" + text + "\"");
        }
        AppDriver.click(found[0]);
    }

    private static View find(View view, String text) {
        return find(view, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()));
    }

    private static <V extends View> V find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts that the day page shown on the screen shows, its list's rows in order, scrolled
     * through as a user reads them.
     */
    public static List<String> dayTexts(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        List<String> texts = new ArrayList<>();
        if (adapter != null && adapter.getCount() > pager.getCurrentItem()) {
            Fragment page = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
            RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recycler);
            if (list != null && list.isShown() && list.getAdapter() != null) {
                for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                    list.scrollToPosition(position);
                    AppDriver.idle();
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                    if (row != null) {
                        collect(row.itemView, texts);
                    }
                }
            } else if (page.getView() != null) {
                collect(page.getView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
