/*
 * Runs the main login screen. User actions arrive through onSelectProvider, onSelectSignIn and
 * onSelectForgotPassword, sign-in work goes to a CredentialsInteractor built with this class as
 * its callback, and the results come back through the CredentialsPresenter methods. Two flags,
 * isInvite and isSocialLogin, choose the sign-up metrics flow reported at flow start, credential
 * submission and login, and invite takes precedence over social. Success tracks an analytics
 * event, records the login and closes the view with RESULT_OK. Other outcomes show errors or start
 * follow-up activities under numbered request codes, and handleResult reacts only to the
 * password-reset code.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.Settings;

public class LoginPresenter implements CredentialsPresenter {

    private CredentialsInteractor interactor;
    private LoginView view;
    private LoginForPreviewView loginForPreviewView;
    private Activity activity;

    /**
     * Records sign-up funnel steps; the flow passed to it is derived from the two flags below.
     */
    private SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());
    /**
     * Set to true by onSelectProvider and to false by onSelectSignIn, so it reflects the most
     * recent kind of sign-in attempt.
     */
    private boolean isSocialLogin = false;
    /**
     * Set by setIsInvite; it must be set before onCreate for the flow-start metric to skip
     * invites.
     */
    private boolean isInvite = false;

    public LoginPresenter(LoginView view) {
        this.view = view;

        interactor = new CredentialsInteractor(
            view.getContext(),
            this,
            ApiUtil.newApi(view.getContext(), AccountApi.class),
            false
        );

        // The view's context must be an Activity for this cast to succeed.
        activity = (Activity) view.getContext();
    }

    /**
     * Reuses an event already queued under "GuideUserLogin" if there is one, otherwise builds a
     * fresh event. Provider and login context are added only when present, and the event is sent
     * either way.
     */
    private void trackUserLogin() {
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        Provider selectedProvider = interactor.getCurrentProvider();
        if (trackerEvent == null) {
            trackerEvent = new TrackerEventBuilder().setEvent("GuideUserLogin").build();
        }

        if (trackerEvent != null) {
            if (selectedProvider != null) {
                trackerEvent.addProperty("service_provider", selectedProvider.getProvider());
            }

            if (!TextUtils.isEmpty(view.getLoginContext())) {
                trackerEvent.addProperty("context", view.getLoginContext());
            }
            AnalyticsTrackerUtil.trackEvent(trackerEvent);
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE responseCode, String errorMessage) {
        if (responseCode == null) {
            view.showError(R.string.UNKNOWN_ERROR);
        } else if (responseCode == ErrorResponse.TYPE.NETWORK_ERROR) {
            view.showError(R.string.ERROR_CHECK_CONNECTION);
        } else if (responseCode == ErrorResponse.TYPE.INVALID_CREDENTIALS || responseCode == ErrorResponse.TYPE.NOT_AUTHORIZED) {
            view.showError(R.string.INCORRECT_CREDENTIALS);
        } else if (responseCode == ErrorResponse.TYPE.INVALID_INPUT) {
            view.showError(R.string.INVALID_INPUT);
        } else {
            view.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        } else if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void credentialsReceived(String provider) {
        // For Facebook this shows the overlay again after onSelectProvider hid it.
        if ("facebook".equals(provider)) {
            view.updateLoading(true);
        }
        // isInvite true gives INVITE regardless of the other flag; otherwise isSocialLogin true
        // gives SOCIAL_MEDIA and false gives EXISTING_ACCOUNT. The provider name is recorded only
        // for social attempts.
        SignUpMetrics.SignUpFlow signUpFlow = isInvite ?
            SignUpMetrics.SignUpFlow.INVITE
            : isSocialLogin ? SignUpMetrics.SignUpFlow.SOCIAL_MEDIA : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        if (isSocialLogin) {
            signUpMetrics.onCredentialsSubmitted(signUpFlow, provider);
        } else {
            signUpMetrics.onCredentialsSubmitted(signUpFlow);
        }
    }

    @Override
    public void credentialsSuccessful() {
        trackUserLogin();

        // Uses the same derivation as credentialsReceived, so the login is credited to the same
        // flow as its submission.
        SignUpMetrics.SignUpFlow signUpFlow = isInvite ?
            SignUpMetrics.SignUpFlow.INVITE
            : isSocialLogin ? SignUpMetrics.SignUpFlow.SOCIAL_MEDIA : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        signUpMetrics.onUserLoggedIn(signUpFlow);

        view.closeView(Activity.RESULT_OK);
    }

    /**
     * Only code 20, which onSelectForgotPassword uses, is acted on, and a successful reset closes
     * the view with RESULT_CANCELED; data is not read.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 20: reset password request
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            view.closeView(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void needCompleteProfile(UserSignInResponse.Data data) {
        view.updateLoading(false);

        // Social login plays no part in this choice; only INVITE or EXISTING_ACCOUNT is possible.
        SignUpMetrics.SignUpFlow signUpFlow = isInvite ? SignUpMetrics.SignUpFlow.INVITE : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;

        Intent completeIntent = CompleteCreateUserActivity.makeIntentCompleteProfile(activity, data.getUser(), data.getJwt(), signUpFlow);

        // The terms screen comes first, wrapping the complete-profile intent, under request code
        // 21.
        TermsAgreementActivity.startForResult(activity,
            completeIntent,
            21,
            signUpFlow);
    }

    @Override
    public void needCreateUser(CreateUserData data) {
        // No account is created from this screen; the user only sees an error.
        view.showError(view.getContext().getString(R.string.ACCOUNT_DOES_NOT_EXIST));
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String password) {
        // Temporary-password variant under request code 19; the password argument is not used.
        view.updateLoading(false);

        SignUpMetrics.SignUpFlow signUpFlow = isInvite ? SignUpMetrics.SignUpFlow.INVITE : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        TermsAgreementActivity.startForResult(activity,
            CompleteCreateUserActivity.makeIntentTemporaryPassword(activity, data.getUser(), data.getJwt(), signUpFlow),
            19,
            signUpFlow);
    }

    @Override
    public void needVerify2FA(UserSignInResponse.Data data) {
        // Opens the API host's two-factor page with the sign-in data, under request code 22.
        view.updateLoading(false);
        WebViewActivity.startForResult(activity,
                Settings.getAPIHost(activity) + "/two-factor-verification-webview/",
                "",
                true,
                data,
                22);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A null savedInstanceState means first creation, so the flow start is not logged again
        // after recreation; invites are skipped.
        if (savedInstanceState == null && !isInvite) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    public void onSelectForgotPassword(String email) {
        ResetPasswordActivity.startForResult((Activity) view.getContext(), email, 20);
    }

    public void onSelectProvider(final Provider provider) {
        // The flag is set before the request so that a later credentialsReceived callback
        // classifies the attempt as social.
        isSocialLogin = true;
        interactor.requestProviderCredentials(provider);
        if (!isInvite) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
        }
        // Hides the overlay for Facebook; credentialsReceived shows it again when it reports the
        // "facebook" provider.
        if ("facebook".equals(provider.getProvider())) {
            view.updateLoading(false);
        }
    }

    public void onSelectSignIn(final Provider provider, final String email, final String password) {
        // The reset makes a password login after a social attempt count as EXISTING_ACCOUNT, or
        // INVITE when isInvite is set.
        isSocialLogin = false;
        interactor.submitCredentials(provider, email, password);
    }

    public void setIsInvite(boolean invite) {
        this.isInvite = invite;
    }

    @Override
    public void updateData(Boolean loading) {
        view.updateLoading(loading);
    }

}
