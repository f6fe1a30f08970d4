package com.sydato.ui.component;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.LocalDateTime;

/**
 * A TimePickerDialog whose listener hears only a real choice: it is called once, when the OK
 * button is tapped, and never when the dialog is cancelled, dismissed or stopped (some platform
 * versions report a time then too).
 */
public class CompatTimePickerDialog extends TimePickerDialog {

    /**
     * The chosen time of day.
     */
    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    private boolean confirmed = false;

    public CompatTimePickerDialog(@NonNull Context context, @Nullable OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        this(context, new Forwarder(listener), hourOfDay, minute, is24HourView);
    }

    /**
     * Opens on the time of day of dateTime.
     */
    public CompatTimePickerDialog(@NonNull Context context, @Nullable OnTimeSetListener listener, LocalDateTime dateTime, boolean is24HourView) {
        this(context, listener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), is24HourView);
    }

    private CompatTimePickerDialog(Context context, Forwarder forwarder, int hourOfDay, int minute, boolean is24HourView) {
        super(context, forwarder, hourOfDay, minute, is24HourView);
        forwarder.dialog = this;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        confirmed = which == BUTTON_POSITIVE;
        super.onClick(dialog, which);
    }

    @Override
    public void show() {
        confirmed = false;
        super.show();
    }

    private static final class Forwarder implements TimePickerDialog.OnTimeSetListener {
        @Nullable
        private final OnTimeSetListener listener;
        private CompatTimePickerDialog dialog;

        Forwarder(@Nullable OnTimeSetListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (listener != null && dialog != null && dialog.confirmed) {
                dialog.confirmed = false;
                listener.onTimeSet(hourOfDay, minute);
            }
        }
    }
}
