package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.cache.CurrentUserCache;
import com.sydato.android.network.AccountApi;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.sync.LikeSync;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.ApiUtil;

import java.util.ArrayList;

import retrofit.RetrofitError;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The user's account as the app sees it: how the current space lets users sign in, who the
 * signed-in user is, and the checks on what the user types into account and profile forms.
 */
public final class AccountUtil {

    static final int MAX_NAME_LENGTH = 50;
    static final int MAX_COMPANY_LENGTH = 100;
    static final int MAX_POSITION_LENGTH = 100;
    static final int MAX_EMAIL_LENGTH = 254;
    static final int MAX_WEBSITE_LENGTH = 200;
    private static final int MIN_PHONE_DIGITS = 7;
    private static final int MAX_PHONE_DIGITS = 15;

    private AccountUtil() {
    }

    /*
    How the current space signs users in
     */

    private static Space currentSpace() {
        SpacesManager spacesManager = SpacesManager.get();
        return spacesManager != null ? spacesManager.getCurrentSpace() : null;
    }

    /**
     * Whether the current space lets only users signed in through its single sign-on in.
     */
    public static boolean isGatedSSOClient() {
        Space space = currentSpace();
        return space != null && space.isGatedSsoSpace();
    }

    /**
     * Whether the current space offers its single sign-on as one way of signing in, without
     * requiring it.
     */
    public static boolean isNonGatedSSOClient() {
        Space space = currentSpace();
        return space != null && !space.isGatedSsoSpace() && !TextUtils.isEmpty(space.getSsoUrl());
    }

    /**
     * Whether the current space signs users in through its own third-party provider.
     */
    public static boolean isCustomAuthClient() {
        Space space = currentSpace();
        return space != null && !TextUtils.isEmpty(space.getCustomAuthSocialProvider());
    }

    /**
     * Whether users can sign in with a Guidebook account (email and password) in the current
     * space; true unless the space turns it off.
     */
    public static boolean isGuidebookLoginEnabled() {
        Space space = currentSpace();
        return space == null || !Boolean.FALSE.equals(space.getGuidebookLoginEnabled());
    }

    /*
    Signing out
     */

    /**
     * Signs the user out: ends the session on the server and clears the user's data on the device.
     */
    public static void logout(Context context) {
        AppStateUtil.onUserSignedOut(context);
    }

    /**
     * Deals with a not-authorized error of a signed-in user: the session is over, so the user's
     * data is cleared as for an expired token. Unless quietly, the user is told. Returns whether
     * the error was such an error.
     */
    public static boolean consumeNotAuthorizedError(Context context, ErrorResponse error, boolean quietly) {
        if (error == null || error.getType() != ErrorResponse.TYPE.NOT_AUTHORIZED
                || !BaseSessionState.getInstance().isUserLoggedIn()) {
            return false;
        }
        AppStateUtil.onUserTokenExpired(context);
        if (!quietly) {
            Toast.makeText(context, R.string.UNKNOWN_ERROR, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /*
    Syncing the user's data
     */

    /**
     * Trades a session kept by an older version of the app, whose token is not a JWT (a JWT has
     * three dot-separated parts), for a JWT, and syncs the likes once it is in. Returns whether the
     * trade started; otherwise the caller syncs the likes itself.
     */
    public static boolean getJwtForGbst(final Context context) {
        final String token = BaseSessionState.getInstance().getData();
        if (token == null || token.split("\\.").length == 3) {
            return false;
        }
        new Thread(() -> {
            try {
                final String jwt = ApiUtil.newApi(context, AccountApi.class).getJwt(token, "").getData().getJwt();
                new Handler(Looper.getMainLooper()).post(() -> {
                    BaseSessionState.getInstance().setData(jwt);
                    LikeSync.syncLikes(context);
                });
            } catch (RetrofitError e) {
                // The old session stays; the trade is tried again at the next start.
            }
        }).start();
        return true;
    }

    /**
     * Brings the signed-in user's My Schedule, ad hoc items (own events and meetings) and to-do
     * lists in step with the backend: the device's changes go up, the changes made elsewhere come
     * down.
     */
    public static void sync(Context context) {
        ScheduleSyncUtil.syncUpDown(context, BaseSessionState.getInstance(), EventAlertAlarm.class);
        AdHocScheduleUtil.syncUpDown(context);
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
    }

    /**
     * Forgets how far the schedule sync got (the versions AsyncEdge keeps in its "schedule_sync"
     * preferences), so the next user's sync starts from the beginning.
     */
    public static void clearSyncData(Context context) {
        context.getSharedPreferences("schedule_sync", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /*
    The signed-in user
     */

    /**
     * Makes the user the signed-in user and stores it, or with null forgets the stored one.
     */
    public static void setCurrentUser(Context context, User user) {
        GlobalsUtil.CURRENT_USER = user;
        CurrentUserCache cache = new CurrentUserCache(context);
        if (user != null) {
            cache.write(user);
        } else {
            cache.deleteAll();
        }
    }

    /**
     * Reads the stored signed-in user into GlobalsUtil.CURRENT_USER (null when none is stored).
     */
    public static void loadCurrentUserFromCache(Context context) {
        GlobalsUtil.CURRENT_USER = new CurrentUserCache(context).getCurrentUser(context);
    }

    /**
     * Whether the user with this id is the signed-in user.
     */
    public static boolean isCurrentUser(int userId) {
        return GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER.getId() == userId;
    }

    /**
     * The gender as analytics reports it: "male", "female", "other", or "unknown" when the user
     * gave none.
     */
    public static String getGenderTrackingValue(String gender) {
        if (TextUtils.isEmpty(gender) || TextUtils.isEmpty(gender.trim())) {
            return "unknown";
        }
        switch (gender.trim().toLowerCase(Locale.US)) {
            case "m":
            case "male":
                return "male";
            case "f":
            case "female":
                return "female";
            default:
                return "other";
        }
    }

    /*
    Checks on form input. Optional fields (phone, company, position, website, contact email) may
    be left empty; names and sign-in email may not.
     */

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * An optional email: empty, or a valid address of at most {@value #MAX_EMAIL_LENGTH}
     * characters.
     */
    public static boolean validateEmailNotTooLongAndValid(String email) {
        return TextUtils.isEmpty(email) || (email.trim().length() <= MAX_EMAIL_LENGTH && validateEmail(email));
    }

    /**
     * The message for an email that fails {@link #validateEmailNotTooLongAndValid}.
     */
    @StringRes
    public static int getValidateEmailError(String email) {
        if (email != null && email.trim().length() > MAX_EMAIL_LENGTH) {
            return R.string.EMAIL_TOO_LONG;
        }
        return R.string.BAD_EMAIL_FORMAT;
    }

    /**
     * Both names given, each at most {@value #MAX_NAME_LENGTH} characters.
     */
    public static boolean validateName(String firstName, String lastName) {
        return isPresent(firstName) && isPresent(lastName)
                && firstName.trim().length() <= MAX_NAME_LENGTH
                && lastName.trim().length() <= MAX_NAME_LENGTH;
    }

    /**
     * The message for names that fail {@link #validateName}.
     */
    @StringRes
    public static int getValidateNameError(String firstName, String lastName) {
        if (!isPresent(firstName) || !isPresent(lastName)) {
            return R.string.ENTER_FIRST_AND_LAST_NAME;
        }
        return R.string.NAME_TOO_LONG;
    }

    /**
     * An optional phone number: empty, or a phone number with 7 to 15 digits.
     */
    public static boolean validatePhoneNumber(String phoneNumber) {
        if (!isPresent(phoneNumber)) {
            return true;
        }
        String trimmed = phoneNumber.trim();
        if (!Patterns.PHONE.matcher(trimmed).matches()) {
            return false;
        }
        int digits = 0;
        for (int i = 0; i < trimmed.length(); i++) {
            if (Character.isDigit(trimmed.charAt(i))) {
                digits++;
            }
        }
        return digits >= MIN_PHONE_DIGITS && digits <= MAX_PHONE_DIGITS;
    }

    public static boolean validateCompany(String company) {
        return company == null || company.trim().length() <= MAX_COMPANY_LENGTH;
    }

    public static boolean validatePosition(String position) {
        return position == null || position.trim().length() <= MAX_POSITION_LENGTH;
    }

    /**
     * An optional website: empty, or a web address of at most {@value #MAX_WEBSITE_LENGTH}
     * characters.
     */
    public static boolean validateWebsite(String website) {
        if (!isPresent(website)) {
            return true;
        }
        String trimmed = website.trim();
        return trimmed.length() <= MAX_WEBSITE_LENGTH && Patterns.WEB_URL.matcher(trimmed).matches();
    }

    /**
     * The message for a website that fails {@link #validateWebsite}.
     */
    @StringRes
    public static int getValidateWebsiteError(String website) {
        if (website != null && website.trim().length() > MAX_WEBSITE_LENGTH) {
            return R.string.WEBSITE_TOO_LONG;
        }
        return R.string.ENTER_VALID_WEBSITE;
    }

    private static boolean isPresent(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /*
    Email fields
     */

    /**
     * Suggests the email addresses of the accounts on the device while the user types.
     */
    public static void attachEmailAutoCompleter(AutoCompleteTextView emailField) {
        markAsEmailField(emailField);
        List<String> emails = getDeviceEmails(emailField.getContext());
        if (!emails.isEmpty()) {
            emailField.setAdapter(new ArrayAdapter<>(emailField.getContext(),
                    android.R.layout.simple_dropdown_item_1line, emails));
            emailField.setThreshold(1);
        }
    }

    /**
     * Fills an empty email field with the first email address of the accounts on the device (and
     * suggests the others when the field is an {@link AutoCompleteTextView}).
     */
    public static void attachEmailAutoCompleterAndAutoFill(EditText emailField) {
        if (emailField instanceof AutoCompleteTextView) {
            attachEmailAutoCompleter((AutoCompleteTextView) emailField);
        } else {
            markAsEmailField(emailField);
        }
        if (TextUtils.isEmpty(emailField.getText())) {
            List<String> emails = getDeviceEmails(emailField.getContext());
            if (!emails.isEmpty()) {
                emailField.setText(emails.get(0));
            }
        }
    }

    private static void markAsEmailField(EditText emailField) {
        emailField.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS);
    }

    /**
     * The distinct email addresses among the names of the accounts the app may see; empty when it
     * may see none.
     */
    private static List<String> getDeviceEmails(Context context) {
        Set<String> emails = new LinkedHashSet<>();
        try {
            AccountManager accountManager = AccountManager.get(context);
            for (Account account : accountManager.getAccounts()) {
                if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException e) {
            // Reading accounts is not allowed; nothing to suggest.
        }
        return new ArrayList<>(emails);
    }
}
