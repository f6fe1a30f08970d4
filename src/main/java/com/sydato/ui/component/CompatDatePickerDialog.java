package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.LocalDateTime;

/**
 * A DatePickerDialog whose listener hears only a real choice: it is called once, when the OK
 * button is tapped, and never when the dialog is cancelled, dismissed or stopped (some platform
 * versions report a date then too). Months are 0-based, as in DatePicker.
 */
public class CompatDatePickerDialog extends DatePickerDialog {

    private boolean confirmed = false;

    public CompatDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        this(context, new Forwarder(listener), year, month, dayOfMonth);
    }

    /**
     * Opens on the date of dateTime.
     */
    public CompatDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, LocalDateTime dateTime) {
        this(context, listener, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    private CompatDatePickerDialog(Context context, Forwarder forwarder, int year, int month, int dayOfMonth) {
        super(context, forwarder, year, month, dayOfMonth);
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

    private static final class Forwarder implements OnDateSetListener {
        @Nullable
        private final OnDateSetListener listener;
        private CompatDatePickerDialog dialog;

        Forwarder(@Nullable OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (listener != null && dialog != null && dialog.confirmed) {
                dialog.confirmed = false;
                listener.onDateSet(view, year, month, dayOfMonth);
            }
        }
    }
}
