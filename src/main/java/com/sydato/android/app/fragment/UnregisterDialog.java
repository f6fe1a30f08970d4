/*
 * Builds, without showing, a confirmation AlertDialog whose two buttons forward the click and the
 * clicked dialog to a caller's Listener.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/** Asks to confirm unregistering from a limited session. The listener decides when to dismiss. */
public final class UnregisterDialog {

    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    private UnregisterDialog() {
    }

    /**
     * The caller must call show() on the result. The listener is only read when a button is
     * tapped, so it must be non-null by then.
     */
    public static AlertDialog create(Context context, Listener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.UNREGISTER)
                .setMessage(R.string.UNREGISTER_SESSION_MESSAGE)
                .setPositiveButton(R.string.UNREGISTER, (dialog, which) -> listener.onPositive(dialog))
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onNegative(dialog))
                .create();
    }
}
