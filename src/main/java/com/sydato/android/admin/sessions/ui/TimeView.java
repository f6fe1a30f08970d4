/*
 * Shows a chosen time of day as text and opens a time picker when tapped. The picked hour and
 * minute become a DateTime in the set time zone, stored through setTime, which also redraws the
 * text; getData hands that value out through the Provider interface. With no zone set, Joda falls
 * back to the default zone for both the picker's starting time and the stored value.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.component.CompatTimePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.UnthemedContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeView extends AppCompatTextView implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {

    /**
     * Hour without leading zero, minutes, then the half-day marker, e.g. 14:05 prints as 2:05PM in
     * an English locale.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mmaa");

    /**
     * Null until a time is set; while null the text is empty.
     */
    private DateTime selectedTime = null;
    private DateTimeZone timeZone = null;


    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);
    }

    private void refreshText() {
        if(selectedTime != null)
            this.setText(timeFormatter.print(selectedTime));
        else
            this.setText(null);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
    }

    @Override
    public void onClick(View v) {
        // With no selection the picker opens on the current time in timeZone.
        DateTime inputTime = selectedTime != null ? selectedTime : new DateTime(timeZone);
        CompatTimePickerDialog picker = new CompatTimePickerDialog(
                new ContextThemeWrapper(new UnthemedContextWrapper(v.getContext()), R.style.GuidebookTheme),
                new CompatTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        // Only the time of day carries meaning: the value is built on epoch
                        // instant 0 in timeZone, so its date part is just the epoch's day in that
                        // zone.
                        DateTime selectedDateTime = new DateTime(0L, timeZone).withTime(hour, minute, 0, 0);
                        setTime(selectedDateTime);
                    }
                }, inputTime.getHourOfDay(), inputTime.getMinuteOfHour(), false);

        picker.show();
    }

    public void setTime(DateTime dateTime) {
        selectedTime = dateTime;
        refreshText();
    }

    /**
     * Changing the zone does not convert selectedTime; it only affects the next picker and the
     * next stored value.
     */
    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
        refreshText();
    }

    @Override
    public DateTime getData() {
        return this.selectedTime;
    }
}
