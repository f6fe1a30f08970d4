package com.sydato.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;

/**
 * Opens the system share sheet.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    /**
     * Shares the text under the subject, with the image attached when imageUri is not null. The
     * share sheet is titled with chooserTitleRes.
     */
    public static void share(Context context, @StringRes int chooserTitleRes, String subject, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, context.getString(chooserTitleRes));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
