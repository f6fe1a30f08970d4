/*
 * Shows a confirmation dialog titled with the guide's name, where Cancel only dismisses it and
 * Remove queues a DeleteGuide request for the guide in the given space.
 */
package com.sydato.android.home.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.persistence.home.HomeGuide;

/**
 * Asks whether to remove a guide from a space and, when confirmed, queues its removal.
 */
public final class RemoveGuideDialogBuilder {

    private RemoveGuideDialogBuilder() {
    }

    public static void showDialog(Context context, String spaceUid, HomeGuide guide) {
        // Nothing is removed until Remove is pressed, and the request is built from the guide's
        // product identifier, its id and the space uid.
        new AlertDialog.Builder(context)
                .setTitle(guide.getName())
                .setMessage(R.string.REMOVE_GUIDE_CONFIRM_MESSAGE)
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.REMOVE, (dialog, which) ->
                        new DeleteGuide(guide.getProductIdentifier(), guide.getId(), spaceUid, context)
                                .queueSerial())
                .show();
    }
}
