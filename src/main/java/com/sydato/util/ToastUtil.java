/*
 * Shows short toasts. The resource form of showToastBottom looks up the string and passes it to
 * the text form, while showToastCenter hands the resource id straight to Toast.makeText and then
 * moves the toast.
 */
package com.sydato.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts shown either at the default bottom position or centred on the screen. A null
 * context shows nothing.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToastBottom(Context context, @StringRes int messageRes) {
        if (context == null) {
            return;
        }
        // The null check above must come first, because the string is looked up through the
        // context.
        showToastBottom(context, context.getString(messageRes));
    }

    public static void showToastBottom(Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, @StringRes int messageRes) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, messageRes, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast at the exact centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
