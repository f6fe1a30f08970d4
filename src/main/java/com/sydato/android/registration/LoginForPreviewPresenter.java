/*
 * Drives login for a guide preview. The view forwards provider taps and email/password submissions
 * here, and this class passes them to a CredentialsInteractor that it builds with itself as the
 * callback target. The interactor's outcomes come back through the CredentialsPresenter methods:
 * failures become error messages, success records an analytics event and opens the guide, and
 * cases that need more steps start other activities for a result. Whatever ends the flow,
 * launchGuide opens the guide from the view's launch string and then closes the login screen, and
 * the result code tells the caller whether login succeeded.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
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
import com.sydato.util.router.UriLauncher;

public class LoginForPreviewPresenter implements CredentialsPresenter {

    /**
     * Built once in the constructor and used for every sign-in request and to read the currently
     * selected provider.
     */
    private CredentialsInteractor interactor;
    private LoginForPreviewView loginForPreviewView;
    private Activity activity;

    public LoginForPreviewPresenter(final LoginForPreviewView loginForPreviewView) {
        this.loginForPreviewView = loginForPreviewView;

        interactor = new CredentialsInteractor(loginForPreviewView.getContext(), this, ApiUtil.newApi(
                loginForPreviewView.getContext(), AccountApi.class), false);

        // The view's context must itself be an Activity, since a wrapped context fails this cast;
        // this activity launches the follow-up screens below.
        activity = (Activity) loginForPreviewView.getContext();
    }

    /**
     * Sends one "GuideUserLogin" event tagged with the chosen provider and a fixed preview
     * context; nothing is sent when no provider is known or the builder yields no event.
     */
    private void trackUserLogin() {
        TrackerEvent trackerEvent = new TrackerEventBuilder().setEvent("GuideUserLogin").build();
        Provider selectedProvider = interactor.getCurrentProvider();
        if (trackerEvent == null || selectedProvider == null) {
            return;
        }

        trackerEvent.addProperty("service_provider", selectedProvider.getProvider());
        trackerEvent.addProperty("context", "guide_preview_login");
        AnalyticsTrackerUtil.trackEvent(trackerEvent);
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE responseCode, String errorMessage) {
        if (responseCode == null) {
            loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
        } else if (responseCode == ErrorResponse.TYPE.NETWORK_ERROR) {
            loginForPreviewView.showError(R.string.ERROR_CHECK_CONNECTION);
        } else if (responseCode == ErrorResponse.TYPE.INVALID_CREDENTIALS || responseCode == ErrorResponse.TYPE.NOT_AUTHORIZED) {
            loginForPreviewView.showError(R.string.INCORRECT_CREDENTIALS);
        } else if (responseCode == ErrorResponse.TYPE.INVALID_INPUT) {
            loginForPreviewView.showError(R.string.INVALID_INPUT);
        } else {
            loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        } else if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void credentialsSuccessful() {
        // Tracking runs first because launchGuide finishes the activity.
        trackUserLogin();

        launchGuide(Activity.RESULT_OK);
    }

    @Override
    public void credentialsReceived(String provider) {
    }

    /**
     * Only request code 20 with RESULT_OK acts; the codes 19, 21 and 22 used below are not handled
     * here. After a successful reset the guide still opens, but the caller receives
     * RESULT_CANCELED.
     */
    public void handleResult(int requestCode, int resultCode) {
        // 20: reset password request
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            launchGuide(Activity.RESULT_CANCELED);
        }
    }

    public void launchGuide(int result) {
        final Context context = loginForPreviewView.getContext();

        Intent intent = UriLauncher.getIntent(loginForPreviewView.getLaunchString(), context);

        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_in_from_bottom, R.anim.hold);
        Bundle animBundle = activityOptionsCompat.toBundle();
        ContextCompat.startActivity(loginForPreviewView.getActivity(), intent, animBundle);

        loginForPreviewView.closeView(result);
    }

    @Override
    public void needCompleteProfile(UserSignInResponse.Data data) {
        // Clears loading and shows the terms screen first, wrapping the complete-profile intent,
        // under request code 21 with the IGNORE flow.
        loginForPreviewView.updateLoading(false);

        SignUpMetrics.SignUpFlow flow = SignUpMetrics.SignUpFlow.IGNORE;

        TermsAgreementActivity.startForResult(activity,
                CompleteCreateUserActivity.makeIntentCompleteProfile(activity, data.getUser(), data.getJwt(), flow),
                21,
                flow);
    }

    @Override
    public void needCreateUser(CreateUserData data) {
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String password) {
        // Same as needCompleteProfile but for a temporary password, under request code 19; the
        // password argument is not used.
        loginForPreviewView.updateLoading(false);

        SignUpMetrics.SignUpFlow flow = SignUpMetrics.SignUpFlow.IGNORE;

        TermsAgreementActivity.startForResult(activity,
                CompleteCreateUserActivity.makeIntentTemporaryPassword(activity, data.getUser(), data.getJwt(), flow),
                19,
                flow);
    }

    @Override
    public void needVerify2FA(UserSignInResponse.Data data) {
        // Opens the API host's two-factor verification page with the sign-in data, under request
        // code 22.
        loginForPreviewView.updateLoading(false);
        WebViewActivity.startForResult(activity,
                Settings.getAPIHost(activity) + "/two-factor-verification-webview/",
                "",
                true,
                data,
                22);
    }

    public void onSelectProvider(final Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    /**
     * The view shows its loading overlay before calling this; the interactor reports back through
     * the callbacks above.
     */
    public void onSelectSignIn(final Provider provider, final String email, final String password) {
        interactor.submitCredentials(provider, email, password);
    }

    @Override
    public void updateData(Boolean loading) {
        loginForPreviewView.updateLoading(loading);
    }

}
