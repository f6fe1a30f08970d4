package com.sydato.android.spaces;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks whether to remove a space and its guides from the device; runs onRemove when confirmed.
 */
public final class RemoveSpaceDialogBuilder {

    private RemoveSpaceDialogBuilder() {
    }

    public static void show(Context context, Runnable onRemove) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.REMOVE_SPACE_CONFIRM_MESSAGE)
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.REMOVE, (dialog, which) -> onRemove.run())
                .show();
    }
}
