/*
 * Shows a date as text and opens a date picker when tapped. The picked day becomes the stored
 * date, taken as the start of that day in the set time zone. That date is redrawn as text and
 * returned by getData.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.component.CompatDatePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateView extends AppCompatTextView
        implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {

    /**
     * Full weekday name, short month name, unpadded day and four-digit year, separated by the
     * quoted comma and space literals.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd', 'yyyy");

    private DateTime selectedDate = null;
    /**
     * Zone used for the default date and for the start of the picked day; null means Joda's
     * default zone.
     */
    private DateTimeZone timeZone = null;

    public DateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    public void setDate(DateTime date) {
        selectedDate = date;
        refreshText();
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * A null date clears the text.
     */
    private void refreshText() {
        if (selectedDate != null) {
            setText(dateFormatter.print(selectedDate));
        } else {
            setText(null);
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setTextColor(appTheme.get(ThemeColor.ROW_TEXT_MAIN));
    }

    @Override
    public void onClick(View view) {
        // With no date set, the dialog opens on the current date in timeZone; Joda months run 1 to
        // 12, so 1 is subtracted for the picker.
        final DateTime date = selectedDate != null ? selectedDate : new DateTime(timeZone);

        Dialog dateDialog = new CompatDatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's months run 0 to 11 and Joda's run 1 to 12, so picker month
                        // 2 becomes Joda month 3. The stored date is the start of the day in the set
                        // zone.
                        setDate(new LocalDate(year, monthOfYear + 1, dayOfMonth).toDateTimeAtStartOfDay(timeZone));
                    }
                },
                date.getYear(),
                date.getMonthOfYear() - 1,
                date.getDayOfMonth());

        dateDialog.show();
    }

    @Override
    public DateTime getData() {
        return selectedDate;
    }
}
