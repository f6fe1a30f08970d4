/*
 * Builds the account form's text fields from a layout inflated into this vertical LinearLayout and
 * hands out each field's text as a string. The email and password fields are shown or hidden from
 * outside with View constants, so the form can ask for only what is missing. Pressing done on the
 * position field calls the listener. onSaveInstanceState writes the typed text into a bundle under
 * prefixed keys.
 */
package com.sydato.android.registration.create_user;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydato.android.R;

/**
 * The fields of the account form: first and last name, email and password (each shown only when
 * asked for), company and position. The keyboard's done action on the last field reports to the
 * listener.
 */
public class CreateUserInputFieldsView extends LinearLayout {

    public interface Listener {
        void onActionDone();
    }

    /**
     * Keeps these entries apart from others in the same bundle; for example, the first name is
     * saved under createUserInputFields.firstName.
     */
    private static final String KEY_PREFIX = "createUserInputFields.";

    private final EditText firstName;
    private final EditText lastName;
    private final EditText email;
    private final EditText password;
    private final EditText company;
    private final EditText position;
    private Listener listener;

    public CreateUserInputFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching the layout to this view makes the inflated fields its children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_create_user_input_fields_content, this, true);
        firstName = findViewById(R.id.createUserFirstName);
        lastName = findViewById(R.id.createUserLastName);
        email = findViewById(R.id.createUserEmail);
        password = findViewById(R.id.createUserPassword);
        company = findViewById(R.id.createUserCompany);
        position = findViewById(R.id.createUserPosition);
        // Only the position field listens for the keyboard's done action.
        position.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the action. With no listener, or for any other action, false
            // lets the keyboard handle it in its default way.
            if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                listener.onActionDone();
                return true;
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Keeps what was typed in the bundle of the activity's own state. */
    public void onSaveInstanceState(Bundle outState) {
        // The password is not written to the bundle; only the other five fields are.
        outState.putString(KEY_PREFIX + "firstName", getFirstName());
        outState.putString(KEY_PREFIX + "lastName", getLastName());
        outState.putString(KEY_PREFIX + "email", getEmail());
        outState.putString(KEY_PREFIX + "company", getCompany());
        outState.putString(KEY_PREFIX + "position", getPosition());
    }

    /**
     * Each getter returns the text as typed, without trimming; an empty field gives an empty
     * string.
     */
    public String getFirstName() {
        return firstName.getText().toString();
    }

    public void setFirstName(String value) {
        firstName.setText(value);
    }

    public String getLastName() {
        return lastName.getText().toString();
    }

    public void setLastName(String value) {
        lastName.setText(value);
    }

    public String getEmail() {
        return email.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public String getCompany() {
        return company.getText().toString();
    }

    public String getPosition() {
        return position.getText().toString();
    }

    /** The email field's visibility (View.VISIBLE or View.GONE). */
    public int getEmailVisible() {
        return email.getVisibility();
    }

    public void setEmailVisible(int visibility) {
        email.setVisibility(visibility);
    }

    /** The password field's visibility (View.VISIBLE or View.GONE). */
    public int getPasswordVisible() {
        return password.getVisibility();
    }

    public void setPasswordVisible(int visibility) {
        password.setVisibility(visibility);
    }
}
