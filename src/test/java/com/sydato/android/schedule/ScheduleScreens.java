package com.sydato.android.schedule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/** The schedule screen's day pages, as the schedule tests move and read them. */
public final class ScheduleScreens {

    private ScheduleScreens() {
    }

    /** Swipes the day pages of the top screen to the day at the index, and waits for its list. */
    public static void swipeToDay(AppDriver driver, int index) throws Exception {
        ViewPager pager = driver.current().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        AppDriver.idle();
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
