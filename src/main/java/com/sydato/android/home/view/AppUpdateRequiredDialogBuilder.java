package com.sydato.android.home.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Tells the user that a guide needs a newer version of the app, offering to open the app's store
 * page. The optional callback runs when the dialog goes away, whichever way.
 */
public class AppUpdateRequiredDialogBuilder extends AlertDialog.Builder {

    public AppUpdateRequiredDialogBuilder(Context context) {
        this(context, null);
    }

    public AppUpdateRequiredDialogBuilder(final Context context, @Nullable final Runnable onDismiss) {
        super(context);
        setTitle(R.string.APP_UPDATE_REQUIRED_TITLE);
        setMessage(R.string.APP_UPDATE_REQUIRED_MESSAGE);
        setPositiveButton(R.string.UPDATE, (dialog, which) -> openStorePage(context));
        setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss());
        if (onDismiss != null) {
            setOnDismissListener(dialog -> onDismiss.run());
        }
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page does the same.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
