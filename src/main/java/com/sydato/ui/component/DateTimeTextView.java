package com.sydato.ui.component;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

/**
 * Shows when something happened, relative to now: "Just now"-style minutes and hours for recent
 * times ("5 min. ago", "2 hr. ago"), "Yesterday", then the date. While on screen the text is
 * refreshed every minute, so it stays true.
 */
public class DateTimeTextView extends AppCompatTextView {

    private static final long REFRESH_MILLIS = DateUtils.MINUTE_IN_MILLIS;

    @Nullable
    private Date date;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refreshText();
            scheduleRefresh();
        }
    };

    public DateTimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The time to show; null empties the view.
     */
    @Nullable
    public Date getDate() {
        return date;
    }

    public void setDate(@Nullable Date date) {
        this.date = date;
        refreshText();
        scheduleRefresh();
    }

    private void refreshText() {
        if (date == null) {
            setText(null);
            return;
        }
        long now = System.currentTimeMillis();
        CharSequence text = DateUtils.getRelativeTimeSpanString(date.getTime(), now,
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        setText(text);
        setContentDescription(DateUtils.formatDateTime(getContext(), date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
    }

    private void scheduleRefresh() {
        removeCallbacks(refresher);
        if (date != null && isAttachedToWindow()) {
            postDelayed(refresher, REFRESH_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshText();
        scheduleRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresher);
        super.onDetachedFromWindow();
    }
}
