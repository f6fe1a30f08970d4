/*
 * Creates an unshown AlertDialog asking to leave a waitlist, with each button handing its dialog
 * to the matching Listener method.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/** Asks to confirm leaving a limited session's waitlist. The listener decides when to dismiss. */
public final class UnwaitlistDialog {

    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    private UnwaitlistDialog() {
    }

    /**
     * Nothing is shown until the caller calls show(). The click's which argument is dropped, since
     * each button has its own lambda.
     */
    public static AlertDialog create(Context context, Listener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.LEAVE_WAITLIST)
                .setMessage(R.string.LEAVE_WAITLIST_MESSAGE)
                .setPositiveButton(R.string.YES_COMMA_LEAVE, (dialog, which) -> listener.onPositive(dialog))
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onNegative(dialog))
                .create();
    }
}
