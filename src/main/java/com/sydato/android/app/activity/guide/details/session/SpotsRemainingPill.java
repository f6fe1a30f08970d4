/*
 * Shows a rounded pill on the session details screen with the session's registration status:
 * closed, full, or the number of open spots. It hides itself for sessions that are not limited. It
 * takes the session from its SessionDetailsContext and computes text and colors in getMyText.
 * While attached it listens on the default EventBus for updated LimitedEvent objects, such as
 * those SyncEventAttendanceInfo posts after a status sync, and then replaces its copy and
 * refreshes.
 */
package com.sydato.android.app.activity.guide.details.session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.view.XTextView;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.ShapeBuilder;

import org.greenrobot.eventbus.ThreadMode;

public class SpotsRemainingPill extends XTextView implements AppThemeThemeable {

    private LimitedEvent limitedEvent;
    /**
     * One drawable is reused for every state; makeBackgroundDrawable only recolors its paint.
     */
    private ShapeDrawable shapeDrawable;

    /**
     * Resource defaults from the constructor, replaced by theme colors in applyTheme.
     */
    private @ColorInt int pillBgd;
    private @ColorInt int pillBgdDanger;
    private @ColorInt int rowBgd;

    private final SessionDetailsContext context;

    public SpotsRemainingPill(Context context, AttributeSet attrs) {
        super(context, attrs);

        Shape shape = ShapeBuilder.roundRect()
                .radius(getResources().getDimension(R.dimen.pill_corner_radius))
                .build();
        shapeDrawable = new ShapeDrawable(shape);

        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillBgdDanger = ContextCompat.getColor(context, R.color.danger_primary);
        rowBgd = ContextCompat.getColor(context, R.color.row_bgd);

        // The view must be inflated with a SessionDetailsContext as its context, otherwise
        // construction fails with this exception.
        if (!(context instanceof SessionDetailsContext)) {
            throw new RuntimeException("SpotsRemainingPill requires a SessionDetailsContext!");
        }

        this.context = ((SessionDetailsContext) context);
        this.limitedEvent = this.context.session;
    }

    private Drawable makeBackgroundDrawable(@ColorInt int color) {
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    @Override
    public void applyTheme(AppTheme baseAppTheme) {
        super.applyTheme(baseAppTheme);
        pillBgd = baseAppTheme.get(ThemeColor.PILL_BGD);
        pillBgdDanger = baseAppTheme.get(ThemeColor.DANGER_PRIMARY);
        rowBgd = baseAppTheme.get(ThemeColor.ROW_BGD);
    }

    @Override
    protected String getMyText() {
        // Hidden when there is no event or ScheduleUtil does not treat the session as limited; the
        // empty string keeps the text blank.
        if ((limitedEvent == null) || (!ScheduleUtil.isLimitedEvent(context.session))) {
            setVisibility(GONE);
            return "";
        } else {
            int whiteColor = ContextCompat.getColor(context, android.R.color.white);

            // Text on the danger pill is black when the danger color is bright and white
            // otherwise, to keep contrast.
            if (ColorUtil.isBright(pillBgdDanger)) {
                whiteColor = ContextCompat.getColor(context, android.R.color.black);
            }

            setVisibility(VISIBLE);

            EventLimitedData data = new EventLimitedData(limitedEvent);

            // Checks run in priority order: closed registration comes before full, which comes
            // before a spot count.
            if (data.getCanRegister() == false) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(whiteColor);
                return getResources().getString(R.string.REGISTRATION_CLOSED);
            }

            // Example: capacity 20 with 0 open spaces shows FULL; with 3 open it falls through to
            // the SESSION_SPOTS plural formatted with 3, on the normal pill with text in the row
            // background color.
            if ((data.getMaxCapacity() > 0) && (data.getOpenSpaces() == 0)) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(whiteColor);
                return getResources().getString(R.string.FULL);
            }

            if (data.getMaxCapacity() > 0) {
                setBackground(makeBackgroundDrawable(pillBgd));
                setTextColor(rowBgd);
                return getResources().getQuantityString(R.plurals.SESSION_SPOTS, data.getOpenSpaces(), data.getOpenSpaces());
            }

        }

        // Reached when registration is open and capacity is 0 or less; the view stays visible with
        // a null text result.
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so a detached pill receives no updates.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(LimitedEvent limitedEvent) {
        this.limitedEvent = limitedEvent;
        SpotsRemainingPill.this.refresh();
    }
}
