/*
 * Renders one reminder lead time as a themed, clickable text row. bindObject stores the minutes
 * and shows text from ScheduleUtil.getAlarmText. A click posts those minutes as a
 * ReminderTimeSelectedEvent, which SetReminderDialog receives and turns into its result.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.util.StateListDrawableUtil;

public class SetReminderDialogItem extends ChameleonGBCompatTextView
        implements Bindable<Long>, View.OnClickListener, AppThemeThemeable {

    private static final int ONE_DAY = 60 * 24;
    private static final int ONE_HOUR = 60;
    private static final int ONE_WEEK = 60 * 24 * 7;

    /**
     * Set only by bindObject; a click before binding posts 0.
     */
    private long minutes;

    public SetReminderDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getTextForTime(long time) {
        // The long is cast to int; the list values, at most 60, fit easily.
        return ScheduleUtil.getAlarmText((int) time, getContext().getApplicationContext());
    }

    @Override
    public void applyTheme(AppTheme baseAppTheme) {
        super.applyTheme(baseAppTheme);
        // States are matched in order: pressed first, then selected, then any not-pressed state
        // falls to the plain row background.
        StateListDrawable drawable = StateListDrawableUtil.fromStates(
                new int[][] {   { android.R.attr.state_pressed },
                        { android.R.attr.state_selected },
                        { -android.R.attr.state_pressed } },
                new int[] {  baseAppTheme.get(ThemeColor.ROW_BGD_PRESSED),
                        baseAppTheme.get(ThemeColor.ROW_BGD_SELECTED),
                        baseAppTheme.get(ThemeColor.ROW_BGD) });
        setBackground(drawable);
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ReminderTimeSelectedEvent(minutes));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered here, so click handling exists only for items inflated from layout XML, which
        // the single AttributeSet constructor already requires.
        setOnClickListener(this);
    }

    @Override
    public void bindObject(Long minutes) {
        this.minutes = minutes;
        setText(getTextForTime(minutes));
    }
}
