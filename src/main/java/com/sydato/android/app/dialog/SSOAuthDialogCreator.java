/*
 * Builds, but does not show, a login AlertDialog with a plain text user name field and a masked
 * password field stacked vertically. On Submit it hands the typed text to the Listener, and on
 * Cancel it calls onCancel.
 */
package com.sydato.android.app.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * The user name and password prompt for a single sign-on page behind HTTP authentication.
 */
public final class SSOAuthDialogCreator {

    public interface Listener {
        void onCancel();

        void onSubmit(String username, String password);
    }

    private SSOAuthDialogCreator() {
    }

    /**
     * Back presses and outside touches do not close the dialog, so a user leaves it through one of
     * the two buttons and the listener hears about it. The listener must not be null, because both
     * buttons call it directly.
     */
    public static AlertDialog create(Context context, Listener listener) {
        EditText username = new EditText(context);
        username.setHint(R.string.USERNAME);
        username.setInputType(InputType.TYPE_CLASS_TEXT);

        EditText password = new EditText(context);
        password.setHint(R.string.PASSWORD);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtil.dpToPx(context, 20.0F);
        fields.setPadding(padding, padding / 2, padding, 0);
        fields.addView(username);
        fields.addView(password);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.LOG_IN)
                .setView(fields)
                .setCancelable(false)
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onCancel())
                .setPositiveButton(R.string.SUBMIT, (dialog, which) ->
                        listener.onSubmit(username.getText().toString(), password.getText().toString()))
                .create();
    }
}
