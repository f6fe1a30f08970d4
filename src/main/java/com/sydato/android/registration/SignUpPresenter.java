/*
 * Drives the sign-up screen by passing user input to a CredentialsInteractor and turning its
 * callbacks into calls on the Listener view. The constructor hands this presenter to the
 * interactor as its callback, so results from onSelectProvider and onSelectSignUp come back
 * through the overridden CredentialsPresenter methods. Those methods toggle loading, show errors,
 * finish the view, or start the terms-agreement, create-user or two-factor screens on the host
 * Activity. The needCreateUser flag links two callbacks: once needCreateUser has run, a later
 * credentialsSuccessful no longer finishes the view. setSignUpFlow should run before a submission
 * so that metrics carry the flow.
 */
package com.sydato.android.registration;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.Settings;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class SignUpPresenter implements CredentialsPresenter {

    /**
     * Passed to SignUpMetrics on both submission and login, and stays null until setSignUpFlow is
     * called.
     */
    private SignUpMetrics.SignUpFlow signUpFlow;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());

    // dependencies
    private Listener view;
    private CredentialsInteractor interactor;
    private Activity activity;
    /**
     * Set by needCreateUser and not cleared in this class, so from then on credentialsSuccessful
     * skips login tracking and finishing while the create-user screen carries the flow.
     */
    private boolean needCreateUser = false;

    public SignUpPresenter(Context context, Listener view) {
        this.view = view;
        // The interactor gets this presenter as its callback, which is how every result in this
        // class arrives.
        interactor = new CredentialsInteractor(
            context,
            this,
            ApiUtil.<AccountApi>newApi(context, AccountApi.class),
            true
        );

        // Unwraps the given context to its hosting Activity, which is then used as the launcher
        // for every follow-up screen.
        this.activity = (Activity) FragmentComponentManager.findActivity(context);
    }

    public interface Listener {
        void onNeedCreateUser(CreateUserData createUserData);

        void showError(@StringRes int messageId);
        void showError(String message);
        void updateLoading(boolean loading);

        void focusPassword();
        void focusEmail();

        void finish();
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE error, String messageFromServer) {
        // Loading is hidden first so the error is never shown under the progress overlay.
        view.updateLoading(false);

        if (error != null) {
            switch (error) {
                case NETWORK_ERROR:
                    view.showError(R.string.ERROR_CHECK_CONNECTION);
                    break;

                // NOT_AUTHORIZED and INVALID_CREDENTIALS share one message; any other type, or a
                // null type, shows the server's own text.
                case NOT_AUTHORIZED:
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;

                case INVALID_CREDENTIALS:
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;

                case INVALID_INPUT:
                    view.showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
                    break;

                default:
                    view.showError(messageFromServer);
                    break;
            }
        } else {
            view.showError(messageFromServer);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        // Only EMAIL and PASSWORD produce a message and move focus; any other type just stops
        // loading.
        view.updateLoading(false);

        if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(R.string.BAD_EMAIL_FORMAT);
            view.focusEmail();
        } else if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD){
            view.showError(R.string.PASSWORD_REQUIREMENTS_WARNING);
            view.focusPassword();
        }
    }

    @Override
    public void credentialsReceived(String provider) {
        // Other providers get no early progress here; loading is shown for email sign-up in
        // onSelectSignUp instead.
        if ("facebook".equals(provider)) {
            // Show graphics to tip something was received,
            // don't wait for credentials successful even to show progress
            // for Facebook!
            view.updateLoading(true);
        }
    }

    @Override
    public void credentialsSuccessful() {
        // For example, a plain successful email sign-up logs the login, hides loading and closes
        // the screen, but after needCreateUser nothing happens here.
        if (!needCreateUser) {
            trackUserLogin();
            signUpMetrics.onUserLoggedIn(this.signUpFlow);

            view.updateLoading(false);
            view.finish();
        }
    }

    @Override
    public void needCompleteProfile(UserSignInResponse.Data data) {
        view.updateLoading(false);

        Intent intent = CompleteCreateUserActivity.makeIntentCompleteProfile(activity, data.getUser(), data.getJwt(), SignUpMetrics.SignUpFlow.EMAIL);
        // The complete-profile intent is not started directly; the terms screen gets it and
        // reports back under SIGN_UP_REQUEST_CODE, which SignUpView's observer turns into
        // finishing the host.
        TermsAgreementActivity.startForResult(activity, intent, SignUpView.SIGN_UP_REQUEST_CODE, SignUpMetrics.SignUpFlow.EMAIL);
    }

    @Override
    public void needCreateUser(CreateUserData createUserData) {
        this.needCreateUser = true;
        // Posted sticky so a subscriber that registers later, after its screen opens, still
        // receives the data.
        EventBus.getDefault().postSticky(createUserData);
        view.onNeedCreateUser(createUserData);
        view.updateLoading(false);
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String password) {
        view.updateLoading(false);

        // Same terms-then-continue launch as needCompleteProfile, but the intent asks for a
        // temporary-password change; the password argument is not used.
        Intent intent = CompleteCreateUserActivity.makeIntentTemporaryPassword(activity, data.getUser(), data.getJwt(), SignUpMetrics.SignUpFlow.EMAIL);
        TermsAgreementActivity.startForResult(activity, intent, SignUpView.SIGN_UP_REQUEST_CODE, SignUpMetrics.SignUpFlow.EMAIL);
    }

    @Override
    public void needVerify2FA(UserSignInResponse.Data data) {
        view.updateLoading(false);

        // Opens the API host's two-factor page in a web view and passes the sign-in data along.
        WebViewActivity.startForResult(
                activity,
                Settings.getAPIHost(activity) + "/two-factor-verification-webview/",
                "",
                true,
                data,
                22
        );
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    public void onSelectSignUp(Provider provider, String email, String password) {
        // Loading is shown and the submit metric logged before the interactor runs, so any
        // callback that hides loading comes after them.
        view.updateLoading(true);
        signUpMetrics.onCredentialsSubmitted(this.signUpFlow);
        interactor.submitCredentials(provider, email, password);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        this.signUpFlow = signUpFlow;
    }

    @Override
    public void updateData(Boolean enable) {
        view.updateLoading(enable);
    }

    /**
     * Consumes a pending GuideUserSignup event and, only when both it and a current provider
     * exist, logs GuideUserLogin with that event's context and the provider name; the queued event
     * is removed even if no login event is sent.
     */
    private void trackUserLogin() {
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        Provider provider = interactor.getCurrentProvider();
        if (trackerEvent != null && provider != null) {
            String context = trackerEvent.getProperty("context");
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                            .setEvent("GuideUserLogin")
                            .addProperty("service_provider", provider.getProvider())
                            .addProperty("context", context)
                            .build()
            );
        }
    }
}
