/*
 * Checks and sends the form that ends a sign-up, in one of two modes chosen by which init is
 * called. The existing-user init stores a JWT and the user, so onAction sends a PATCH through
 * updateUser. The new-account init stores the credentials and provider, so onAction sends a
 * createUser POST instead. In both modes onAction checks the view's fields, records the
 * submission, turns loading on and builds the multipart fields and the optional avatar. On any
 * answer or failure it turns loading off and reports one outcome to the listener.
 */
package com.sydato.android.registration.create_user;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sydato.analytics.Metrics;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form that ends a sign-up: creates the account from a provider's credentials, or, for a user
 * the backend already has (from an invite, or signed in with a temporary password or an incomplete
 * profile), saves the missing name and the new password.
 */
public class CreateUserPresenter {

    /** The form's fields and state. */
    public interface View {
        String getEmail();

        String getCompany();

        String getPosition();

        String getFirstName();

        void setFirstName(String firstName);

        String getLastName();

        void setLastName(String lastName);

        String getPassword();

        void showEmailField(boolean visibility);

        void showPasswordField(boolean visibility);

        void setAvatarUrl(String avatarUrl);

        void setLoading(boolean loading);

        /** The picked avatar image; null when none. */
        File getAvatar();
    }

    /** Told how the submission went. */
    public interface Listener {
        void onCreateUserComplete(String jwt, User user);

        void onIncompleteFields();

        void onUnknownError();

        void onEmailAlreadyExists();

        void onCompanyTooLong();

        void onPositionTooLong();
    }

    /**
     * The limits count characters after trimming: a 100-character company passes, and 101
     * characters gives onCompanyTooLong.
     */
    static final int MAX_COMPANY_LENGTH = 100;
    static final int MAX_POSITION_LENGTH = 100;

    private final CreateUserApi api;
    private final SignUpMetrics signUpMetrics;
    private final View view;
    private final Listener listener;
    private final String packageName;

    private SignUpMetrics.SignUpFlow signUpFlow;
    // An account the backend already has:
    private String jwt;
    private User user;
    /**
     * Stays false unless the existing-user init sets it, so a new account is never asked for a
     * password.
     */
    private boolean needChangePassword;
    // A new account:
    private Credentials credentials;
    private String provider;
    /**
     * Stays false unless the new-account init sets it, so an existing user is never asked for an
     * email.
     */
    private boolean emailNeeded;

    public CreateUserPresenter(CreateUserApi api, Metrics metrics, View view, Listener listener, String packageName) {
        this.api = api;
        this.signUpMetrics = new SignUpMetrics(metrics);
        this.view = view;
        this.listener = listener;
        this.packageName = packageName;
    }

    /**
     * For a user the backend has: the name is filled in, the email is not asked, and the password
     * only when it must change.
     */
    public void init(String jwt, SignUpMetrics.SignUpFlow signUpFlow, User user, boolean needChangePassword,
                     boolean needCompleteProfile) {
        this.jwt = jwt;
        this.signUpFlow = signUpFlow;
        this.user = user;
        this.needChangePassword = needChangePassword;
        fillName(user.getFirstName(), user.getLastName());
        view.showEmailField(false);
        view.showPasswordField(needChangePassword);
        view.setAvatarUrl(user.getAvatar());
    }

    /**
     * For a new account: the form starts from what the provider told the backend; the email is
     * asked only when the provider gave none, the password never (the credentials stand for it).
     */
    public void init(Credentials credentials, SignUpMetrics.SignUpFlow signUpFlow, String provider,
                     ErrorResponse.ErrorDoesNotExistData.InitialData initialData) {
        this.credentials = credentials;
        this.signUpFlow = signUpFlow;
        this.provider = provider;
        fillName(initialData.getFirstName(), initialData.getLastName());
        // True when the provider gave an empty or null email.
        emailNeeded = TextUtils.isEmpty(initialData.getEmail());
        view.showEmailField(emailNeeded);
        view.showPasswordField(false);
        view.setAvatarUrl(initialData.getAvatar());
    }

    /**
     * Only non-empty values are written, so a missing name leaves whatever the field already
     * holds.
     */
    private void fillName(String firstName, String lastName) {
        if (!TextUtils.isEmpty(firstName)) {
            view.setFirstName(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            view.setLastName(lastName);
        }
    }

    /** Checks the form and submits it. */
    public void onAction() {
        // Missing required fields are reported before any length check, and nothing is sent.
        // Whether email and password count as required depends on emailNeeded and
        // needChangePassword.
        if (TextUtils.isEmpty(view.getFirstName()) || TextUtils.isEmpty(view.getLastName())
                || (emailNeeded && TextUtils.isEmpty(view.getEmail()))
                || (needChangePassword && TextUtils.isEmpty(view.getPassword()))) {
            listener.onIncompleteFields();
            return;
        }
        // The company is checked before the position, so only the first limit exceeded is
        // reported.
        if (length(view.getCompany()) > MAX_COMPANY_LENGTH) {
            listener.onCompanyTooLong();
            return;
        }
        if (length(view.getPosition()) > MAX_POSITION_LENGTH) {
            listener.onPositionTooLong();
            return;
        }

        // The submission is counted before the request is made, whether or not the request later
        // succeeds.
        signUpMetrics.onProfileSubmitted(signUpFlow);
        view.setLoading(true);
        Map<String, RequestBody> fields = new HashMap<>();
        put(fields, "first_name", view.getFirstName());
        put(fields, "last_name", view.getLastName());
        put(fields, "company", view.getCompany());
        put(fields, "position", view.getPosition());
        // Null when no avatar was picked.
        MultipartBody.Part avatar = avatarPart(view.getAvatar());

        // A JWT means the existing-user init ran, so the profile is updated instead of a new
        // account being created.
        if (jwt != null) {
            if (needChangePassword) {
                // Sent as typed: spaces may be part of a password.
                fields.put("password", RequestBody.create(MediaType.parse("text/plain"), view.getPassword()));
            }
            // On success the listener gets the same JWT together with the user the backend
            // returns.
            api.updateUser(jwt, user.getId(), fields, avatar).enqueue(new Callback<User>() {
                @Override
                public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                    view.setLoading(false);
                    if (response.isSuccessful() && response.body() != null) {
                        listener.onCreateUserComplete(jwt, response.body());
                    } else {
                        // An unsuccessful code, or a successful one with no body, counts as an
                        // unknown error.
                        listener.onUnknownError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                    view.setLoading(false);
                    listener.onUnknownError();
                }
            });
        } else {
            // The provider's name and the credentials, as a query string, are sent in place of a
            // password.
            put(fields, "provider", provider);
            put(fields, "credentials", credentials.toQuery());
            put(fields, "guidebook_key", packageName);
            if (emailNeeded) {
                put(fields, "email", view.getEmail());
            }
            api.createUser(fields, avatar).enqueue(new Callback<UserSignInResponse>() {
                @Override
                public void onResponse(@NonNull Call<UserSignInResponse> call,
                                       @NonNull Response<UserSignInResponse> response) {
                    view.setLoading(false);
                    UserSignInResponse body = response.body();
                    // Success needs both a body and its data. A successful answer without data
                    // falls through to the checks below.
                    if (response.isSuccessful() && body != null && body.getData() != null) {
                        listener.onCreateUserComplete(body.getData().getJwt(), body.getData().getUser());
                    } else if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
                        listener.onEmailAlreadyExists();
                    } else {
                        listener.onUnknownError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserSignInResponse> call, @NonNull Throwable t) {
                    view.setLoading(false);
                    listener.onUnknownError();
                }
            });
        }
    }

    /**
     * Null counts as length 0, and surrounding spaces are not counted, which matches what put
     * sends.
     */
    private static int length(String value) {
        return value == null ? 0 : value.trim().length();
    }

    /**
     * Empty values are left out of the request rather than sent blank. Kept values are trimmed, so
     * a company typed as "  Acme " is sent as "Acme".
     */
    private static void put(Map<String, RequestBody> fields, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.put(name, RequestBody.create(MediaType.parse("text/plain"), value.trim()));
        }
    }

    /**
     * The file is sent as the avatar part under its own file name, with the type image/jpeg.
     */
    private static MultipartBody.Part avatarPart(File avatar) {
        if (avatar == null) {
            return null;
        }
        return MultipartBody.Part.createFormData("avatar", avatar.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), avatar));
    }
}
