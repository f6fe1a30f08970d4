/*
 * A clickable pill-shaped row holding the bell icon, the chevron and an AlarmTextView. It is
 * visible only when the session is on the user's schedule (registered for limited events, added
 * otherwise) or has an ad hoc alarm. Tapping it opens SetReminderDialog and stores the chosen
 * minutes through ScheduleUtil. After inflation it wires its children, tints the icons, sets
 * visibility and registers on the EventBus. From then until detached, each schedule update
 * recomputes both visibility and text.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.SdkUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Container view for an alarm icon and "alarm" text. Responsible for setting listeners, showing,
 * hiding, etc.
 */
public class AlarmView extends LinearLayout implements View.OnClickListener, AppThemeThemeable {

    /**
     * Stays null in the layout editor, because the constructor returns before assigning it.
     */
    private SessionDetailsContext context;
    /**
     * Defaults come from resources, and applyTheme can replace them. The icon tint and the pressed
     * background read these values in onFinishInflate.
     */
    @ColorInt
    private int appBgdIconSecondary;
    @ColorInt
    private int appBgd;

    private ImageView alarmBell;
    private ImageView alarmChevron;
    private AlarmTextView alarmTextView;

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        this.context = (SessionDetailsContext) context;

        this.appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
        this.appBgd = ContextCompat.getColor(context, R.color.app_bgd);

        this.setOnClickListener(this);
    }

    /**
     * Limited events count only when registered, and other events only when added to My Schedule.
     * Failing both, an ad hoc alarm still shows the row. Any match gives VISIBLE, otherwise GONE.
     */
    private void refresh() {
        int visibility = GONE;

        if (ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(context, context.session.getId())) {
            visibility = VISIBLE;
        } else if (!ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isAddedToMySchedule(context, context.session.getId())) {
            visibility = VISIBLE;
        } else if (ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context, context.session.getId(), context.session.getGuideId())) {
            visibility = VISIBLE;
        }

        this.setVisibility(visibility);
    }

    /**
     * @param theme Theme whose secondary icon and background colors are stored for this view.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        this.appBgd = theme.get(ThemeColor.APP_BGD);
    }

    @Override
    public void onClick(View v) {
        // The dialog is seeded with the session start converted to the user's zone.
        new SetReminderDialog(getContext(), context.session.getUserZonedLocalStartTime().toDate(), new SetReminderDialog.Listener() {

            @Override
            public void onReminderSet(int minutes) {
                // Only values of 0 or more are stored. After storing, the text is refreshed
                // directly, so it updates even before any schedule event arrives.
                if(minutes >= 0) {
                    // Ad hoc entries store the alarm against the session and guide ids. Other
                    // sessions go through setAlarm, with a provider wrapping the context's guide.
                    if (ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context, context.session.getId(), context.session.getGuideId())) {
                        ScheduleUtil.setAdHocScheduleAlarm(context, minutes, context.session.getId(), context.session.getGuideId());
                    } else {
                        ScheduleUtil.setAlarm(minutes, context.session, new GuideGuideProvider(context.guide), context, true);
                    }
                    alarmTextView.refresh();
                }
            }
        }).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Schedule membership can change, so both this row's visibility and its text are recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        refresh();
        alarmTextView.refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so they are found here. onClick and onEvent both
        // rely on alarmTextView being set by this point.
        alarmTextView = (AlarmTextView) findViewById(R.id.alarm);
        alarmBell = (ImageView) findViewById(R.id.alarmBell);
        alarmChevron = (ImageView) findViewById(R.id.alarmChevron);

        alarmBell.setColorFilter(appBgdIconSecondary);
        alarmChevron.setColorFilter(appBgdIconSecondary);

        // Visibility is computed before registering, so the initial state is correct without
        // waiting for an event.
        refresh();
        EventBus.getDefault().register(this);

        // The pressed colour is the background lightened by 0.08.
        int rippleColor = ColorUtil.lightenColorByAmount(appBgd, 0.08f, true);
        // Make a shape color drawable
        float[] outerRadius = new float[8];
        // The same radius fills all eight entries, that is an x and a y radius for each of the
        // four corners.
        float pillCorners = getResources().getDimension(R.dimen.pill_corner_radius);
        Arrays.fill(outerRadius, pillCorners);

        Drawable rippleDrawable;

        // RippleDrawable is used only from Lollipop on. Here the rounded shape is the mask and
        // there is no content layer, so the ripple is clipped to the pill.
        if (SdkUtil.isLollipop()) {
            // Build the drawable
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
            rippleDrawable = new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                null,
                shapeDrawable
            );
        } else  {
            // Create a StateListDrawable with a pressed color
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Only the pressed state gets a drawable, so the unpressed background is empty.
            stateListDrawable.addState(
                new int[] {android.R.attr.state_pressed},
                new ColorDrawable(rippleColor)
            );

            rippleDrawable = stateListDrawable;
        }

        this.setBackground(rippleDrawable);
    }
}
