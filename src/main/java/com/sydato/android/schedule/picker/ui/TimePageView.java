package com.sydato.android.schedule.picker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.schedule.event.DaySelectedEvent;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the schedule picker (a week or a month): a layout holding {@link DayView}s in date
 * order. The day views are collected once the page's layout is inflated; a tap on one selects its day.
 */
public abstract class TimePageView extends LinearLayout {

    protected List<DayView> dayViews;

    public TimePageView(Context context) {
        super(context);
    }

    public TimePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayViews = new ArrayList<>();
        collectDayViews(this, dayViews);
        for (DayView dayView : dayViews) {
            // A tap on a day that is not disabled selects it.
            dayView.setOnClickListener(view -> {
                if (dayView.getLocalDate() != null && dayView.getMode() != DayView.Mode.DISABLED) {
                    new DaySelectedEvent(dayView.getLocalDate()).post();
                }
            });
        }
    }

    private static void collectDayViews(ViewGroup group, List<DayView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DayView) {
                out.add((DayView) child);
            } else if (child instanceof ViewGroup) {
                collectDayViews((ViewGroup) child, out);
            }
        }
    }

    /** The page's day views in date order; null until the page's layout is inflated. */
    public List<DayView> getDayViews() {
        return dayViews;
    }

    /**
     * Shows the page that starts at {@code startDate}; {@code enableDates} are the days that have
     * sessions, {@code allDates} the guide's schedule days in ascending order.
     */
    public abstract void setDate(LocalDate startDate, List<LocalDate> enableDates, List<LocalDate> allDates, @Nullable LocalDate selectedDate);

    /** Whether showing {@code date} as selected needs another page than this one. */
    public abstract boolean getPageChangeNeeded(LocalDate date);

    /**
     * Moves the selection to {@code selectedDate}: its day becomes selected, and the day selected
     * before goes back to the unselected look (today keeps its mark). Other days keep their mode.
     */
    public void setSelectedDate(LocalDate selectedDate, boolean animate) {
        if (dayViews == null) {
            return;
        }
        for (DayView dayView : dayViews) {
            LocalDate date = dayView.getLocalDate();
            if (date == null) {
                continue;
            }
            if (date.equals(selectedDate)) {
                dayView.setSelectedState(DayView.Mode.SELECTED, dayView.getHasEvents(), animate);
            } else if (dayView.getMode() == DayView.Mode.SELECTED) {
                DayView.Mode mode = isToday(date) ? DayView.Mode.NOT_SELECTED_CURRENT_DATE : DayView.Mode.NOT_SELECTED;
                dayView.setSelectedState(mode, dayView.getHasEvents(), animate);
            }
        }
    }

    protected boolean isToday(LocalDate date) {
        return date != null && date.equals(LocalDate.now());
    }

    /** Whether {@code date} has sessions, that is whether it is one of {@code enableDates}. */
    protected boolean isEnabled(@Nullable LocalDate date, @Nullable List<LocalDate> enableDates) {
        return date != null && enableDates != null && enableDates.contains(date);
    }
}
