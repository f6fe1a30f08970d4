package com.sydato.android.home.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Tells the user that too many guide previews were opened in a short time and to try again
 * later. The optional callback runs when the dialog goes away.
 */
public class PreviewRateLimitDialogBuilder extends AlertDialog.Builder {

    public PreviewRateLimitDialogBuilder(Context context, @Nullable final Runnable onDismiss) {
        super(context);
        setTitle(R.string.PREVIEW_RATE_LIMIT_TITLE);
        setMessage(R.string.PREVIEW_RATE_LIMIT_MESSAGE);
        setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss());
        if (onDismiss != null) {
            setOnDismissListener(dialog -> onDismiss.run());
        }
    }
}
