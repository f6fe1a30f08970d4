package com.sydato.android.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.R;

/**
 * Email and password form of the app's own sign-in, built in code and added to the given
 * container; a screen that holds its own email and password fields (email_field, passwordField,
 * as sign-up does) gets only the button, for its fields. The action button (or the keyboard's done
 * action on the password field) passes the typed email and password to the listener.
 */
public class GuidebookProviderView extends LinearLayout {

    public interface GBPVListener {
        void onProviderActionClick(String email, String password);
    }

    private final EditText emailField;
    private final EditText passwordField;
    private final Button actionButton;
    private GBPVListener listener;

    public GuidebookProviderView(Context context, ViewGroup container) {
        super(context);
        setOrientation(VERTICAL);

        EditText screenEmail = container == null ? null : container.getRootView().findViewById(R.id.email_field);
        EditText screenPassword = container == null ? null : container.getRootView().findViewById(R.id.passwordField);
        if (screenEmail != null && screenPassword != null) {
            emailField = screenEmail;
            passwordField = screenPassword;
        } else {
            emailField = new EditText(context);
            emailField.setId(R.id.email);
            emailField.setHint(R.string.EMAIL);
            emailField.setSingleLine(true);
            emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            addView(emailField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            passwordField = new EditText(context);
            passwordField.setId(R.id.guidebookProviderPassword);
            passwordField.setHint(R.string.PASSWORD);
            passwordField.setSingleLine(true);
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addView(passwordField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });

        actionButton = new Button(context);
        actionButton.setId(R.id.guidebookProviderButton);
        actionButton.setText(R.string.CONTINUE);
        actionButton.setOnClickListener(v -> submit());
        addView(actionButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (container != null) {
            container.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void submit() {
        if (listener != null) {
            listener.onProviderActionClick(getEmail(), passwordField.getText().toString());
        }
    }

    /** The typed email without surrounding spaces; empty when nothing is typed. */
    public String getEmail() {
        return emailField.getText().toString().trim();
    }

    /** Fills in the email field; null clears it. The cursor goes to the end of the text. */
    public void setEmail(@Nullable String email) {
        emailField.setText(email == null ? "" : email);
        if (!TextUtils.isEmpty(email)) {
            emailField.setSelection(emailField.getText().length());
            passwordField.requestFocus();
        }
    }

    public void setListener(GBPVListener listener) {
        this.listener = listener;
    }
}
