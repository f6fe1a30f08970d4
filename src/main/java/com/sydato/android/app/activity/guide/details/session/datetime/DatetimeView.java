/*
 * Renders a session's start and end date and time into a callout with up to four text slots and an
 * optional divider. On attach it reads the session from the hosting context and sets the session's
 * dates using the guide's time zone. It then picks one of four view models from three facts:
 * whether an end time exists, whether start and end fall on the same date, and the all-day flag.
 * Child views are looked up and tinted with the callout border colour in onFinishInflate, and
 * applyTheme later replaces that colour. Both lifecycle methods do nothing in the layout editor.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBCallout;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DatetimeView extends ChameleonGBCallout {
    private TextView boldLeft;
    private TextView left;
    private TextView boldRight;
    private TextView right;
    private View divider;
    private View dividerKeylineTop;
    private View dividerKeylineBottom;
    private ImageView icon;

    /**
     * Starts as the resource colour and is overwritten by the theme colour in applyTheme; it tints
     * both keylines and the icon.
     */
    @ColorInt
    private int calloutBorder;

    public DatetimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.calloutBorder = ContextCompat.getColor(context, R.color.callout_border);
    }

    /**
     * Chooses the model for the slots. For example, a timed session running 10:00 to 12:00 within
     * one day gives SameDay with both times. If it ends the next day it gives MultiDay, and with
     * no end and the all-day flag set it gives AllDay.
     */
    private ViewModel getViewModel() {
        // The view must be inflated with a context that is a SessionDetailsContext, otherwise this
        // cast throws ClassCastException.
        SessionDetailsContext sessionDetailsContext = (SessionDetailsContext) getContext();
        GuideEvent session = sessionDetailsContext.session;

        // The guide's time zone is applied before the user-zoned start and end times are read
        // below.
        session.initDates(sessionDetailsContext.guide.getDateTimeZone());

        LocalDateTime startTime = session.getUserZonedLocalStartTime();
        LocalDate startDate = startTime.toLocalDate();
        LocalTime startTimeOfDay = startTime.toLocalTime();

        LocalDateTime endTime = session.getUserZonedLocalEndTime();
        // Only the end time is checked for null; without it the flag decides between a date-only
        // AllDay and a date-plus-start NoEndTime.
        if (endTime == null) {
            return session.getAllDay() ? new AllDay(startDate) : new NoEndTime(startDate, startTimeOfDay);
        } else {
            LocalDate endDate = endTime.toLocalDate();

            // Dates are compared rather than times, so a 23:00 to 00:30 session crosses dates and
            // goes to MultiDay.
            if (startDate.equals(endDate)) {
                return session.getAllDay() ? new AllDay(startDate) : new SameDay(startDate, startTime.toLocalTime(), endTime.toLocalTime());
            } else {
                // Even all-day sessions spanning several dates keep full date-times here; the flag
                // is handed to MultiDay instead of collapsing to AllDay.
                return new MultiDay(startTime, endTime, session.getAllDay());
            }
        }
    }

    private void setDivider(boolean show) {
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty text hides the slot with GONE so it takes no space; any other text makes it
     * visible again, which matters when the view is reattached.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // Themes reach the view after inflation, so the keylines and icon are recoloured here.
        this.calloutBorder = theme.get(ThemeColor.CALLOUT_BORDER);
        dividerKeylineTop.setBackgroundColor(calloutBorder);
        dividerKeylineBottom.setBackgroundColor(calloutBorder);
        icon.setColorFilter(calloutBorder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // The model is rebuilt on every attach, so reattaching shows the session's current times.
        ViewModel model = getViewModel();

        setText(boldLeft, model.getBoldLeft());
        setText(left, model.getLeft());
        setText(boldRight, model.getBoldRight());
        setText(right, model.getRight());
        setDivider(model.getShowDivider());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the editor the child fields stay null, since the lookups below are skipped.
        if (isInEditMode()) {
            return;
        }

        boldLeft = (TextView) findViewById(R.id.bold_left);
        left = (TextView) findViewById(R.id.left);
        boldRight = (TextView) findViewById(R.id.bold_right);
        right = (TextView) findViewById(R.id.right);
        divider = findViewById(R.id.divider);
        dividerKeylineTop = findViewById(R.id.dividerKeylineTop);
        dividerKeylineBottom = findViewById(R.id.dividerKeylineBottom);
        icon = (ImageView) findViewById(R.id.icon);

        // Initial tint from the resource colour, used until a theme is applied.
        dividerKeylineTop.setBackgroundColor(calloutBorder);
        dividerKeylineBottom.setBackgroundColor(calloutBorder);
        icon.setColorFilter(calloutBorder);
    }

}
