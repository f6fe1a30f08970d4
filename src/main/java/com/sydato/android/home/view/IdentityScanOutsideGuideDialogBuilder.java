package com.sydato.android.home.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Shown when the home scanner reads an attendee's identity code: such codes are scanned inside the
 * guide the attendee belongs to, not from home. The optional callback runs when the dialog goes
 * away, so the scanner can resume.
 */
public class IdentityScanOutsideGuideDialogBuilder extends AlertDialog.Builder {

    public IdentityScanOutsideGuideDialogBuilder(Context context, @Nullable final Runnable onComplete) {
        super(context);
        setTitle(R.string.IDENTITY_SCAN_OUTSIDE_GUIDE_TITLE);
        setMessage(R.string.IDENTITY_SCAN_OUTSIDE_GUIDE_MESSAGE);
        setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss());
        if (onComplete != null) {
            setOnDismissListener(dialog -> onComplete.run());
        }
    }
}
