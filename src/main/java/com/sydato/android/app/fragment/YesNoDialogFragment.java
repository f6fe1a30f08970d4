/*
 * Builds an AlertDialog with YES and NO buttons whose clicks go to an optional YesNoListener;
 * subclasses extend createBuilder to add title and content, and onCreateDialog turns it into the
 * dialog. Any dismissal is reported to an optional DismissListener.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;

/** Dialog with yes and no buttons that reports them to a YesNoListener, and its dismissal to a DismissListener. */
public class YesNoDialogFragment extends DialogFragment {

    public interface YesNoListener {
        void onNegative();

        void onPositive();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Both listeners are kept only in fields, so an instance the system recreates has them null
     * until they are set again, and the null checks then skip the callbacks.
     */
    private YesNoListener listener;
    private DismissListener dismissListener;

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** The builder with both buttons wired; subclasses add their title and content. */
    protected AlertDialog.Builder createBuilder() {
        // requireContext throws unless the fragment is attached, so call this only from
        // onCreateDialog or later.
        return new AlertDialog.Builder(requireContext())
                .setPositiveButton(R.string.YES, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(R.string.NO, (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegative();
                    }
                });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createBuilder().create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every dismissal, including the one after a button tap, so onDismiss follows
        // onPositive or onNegative.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
