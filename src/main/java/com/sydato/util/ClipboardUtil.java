package com.sydato.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.sydato.android.R;

/**
 * Copies plain text to the clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /**
     * Copies the text under the label (the label describes the clip to the user, e.g. "XML").
     */
    public static void copyText(Context context, String label, String text) {
        copyText(context, label, text, false);
    }

    /**
     * Copies the text under the label. With showConfirmation a "Copied to clipboard" toast follows;
     * from Android 13 on the system shows its own confirmation, so no toast is added there.
     */
    public static void copyText(Context context, String label, String text, boolean showConfirmation) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        if (showConfirmation && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(context, R.string.COPIED_TO_CLIPBOARD, Toast.LENGTH_SHORT).show();
        }
    }
}
