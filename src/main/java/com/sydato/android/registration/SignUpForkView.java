/*
 * Builds the chooser's content after inflation: a close button, an email sign-up button, a login
 * link and an optional third-party provider button. The email and login actions start
 * SignUpActivity or LoginActivity for results that SignUpForkActivity handles. A provider click
 * runs a ProviderAuthenticator whose listener closes the screen on success, shows a toast on
 * error, sends new-account data to TermsAgreementActivity, and toggles the loading overlay.
 * AccountUtil flags decide which buttons are visible.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingMetricsProcessor;
import com.sydato.android.app.activity.onboarding.OnboardingViewState;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.ErrorResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.ToastUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class SignUpForkView extends RelativeLayout implements OnboardingViewState, AppThemeThemeable {

    /**
     * Same value as SignUpForkActivity.LOGIN_REQUEST, so the activity's result handling covers the
     * login link.
     */
    private static final int REQUEST_CODE = 10;

    private ProviderContainerView customProviderContainer;
    private OnboardingMetricsProcessor metricsProcessor;
    private ProviderAuthenticator providerAuthenticator;
    private View loadingOverlay;

    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());
    public SignUpForkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        customProviderContainer = ((ProviderContainerView) findViewById(R.id.customProvider));
        customProviderContainer.setListener(loginProviderViewListener);

        loadingOverlay = findViewById(R.id.loadingOverlay);

        // The cast throws ClassCastException unless the host is an ObservableActivity.
        ObservableActivity activity = (ObservableActivity) FragmentComponentManager.findActivity(getContext());
        metricsProcessor = new OnboardingMetricsProcessor(this, activity);

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        findViewById(R.id.providerAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EMAIL);
                // SIGNUP_REQUEST is one of the codes SignUpForkActivity.onActivityResult acts on.
                SignUpActivity.startForResult(getActivity(), SignUpForkActivity.SIGNUP_REQUEST);
            }
        });

        findViewById(R.id.linkText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login context is passed on only when the chooser was started with one.
                String loginContext = getActivity().getLoginContext();
                if (loginContext == null) {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE);
                } else {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE, loginContext);
                }
            }
        });

        // Either flag shows the provider button, labelled with the current space's SSO display
        // name and without its icon.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            customProviderContainer.setVisibility(VISIBLE);
            AppCompatButton customAuthButton = findViewById(R.id.customProviderButton);
            String displayName = SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
            customAuthButton.setText(getResources().getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON, displayName));
            findViewById(R.id.customProviderButtonIcon).setVisibility(GONE);
        } else {
            customProviderContainer.setVisibility(GONE);
        }

        // Runs after the provider setup, so with Guidebook login disabled only close and any
        // provider button remain.
        if (!AccountUtil.isGuidebookLoginEnabled()) {
            findViewById(R.id.linkText).setVisibility(GONE);
            findViewById(R.id.providerAction).setVisibility(GONE);
        }
    }

    /**
     * The cast throws ClassCastException unless the hosting activity is a SignUpForkActivity.
     */
    private SignUpForkActivity getActivity() {
        return (SignUpForkActivity) FragmentComponentManager.findActivity(getContext());
    }

    @Override
    public int getCurrentScreenIndex() {
        // The fork has a single screen, so the index is always 0.
        return 0;
    }

    private LoginProviderViewListener loginProviderViewListener = new LoginProviderViewListener() {
        @Override
        public void onClick(Provider provider) {
            // Each click creates a new authenticator and replaces the field, which holds only the
            // latest one.
            providerAuthenticator = new ProviderAuthenticator(getContext(), provider);
            providerAuthenticator.setAuthListener(authListener);
            providerAuthenticator.startAuthentication();
        }
    };

    /**
     * A provider sign-in closes the chooser; a new account goes through the terms to the account
     * form first.
     */
    private final ProviderAuthenticator.Listener authListener = new ProviderAuthenticator.Listener() {
        @Override
        public void onSuccess(Provider provider) {
            closeView(Activity.RESULT_OK);
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onError(ErrorResponse error) {
            ToastUtil.showToastCenter(getContext(), error.getStringId());
        }

        @Override
        public void onNeedVerify2FA(UserSignInResponse.Data data) {
        }

        @Override
        public void onCredentialsReceived(Provider provider) {
        }

        @Override
        public void onNeedCreateUser(CreateUserData data) {
            // Started with SIGNUP_REQUEST so SignUpForkActivity closes itself when the terms
            // activity returns RESULT_OK.
            TermsAgreementActivity.startForResult(getActivity(), CompleteCreateUserActivity.makeIntentEmail(getContext(), data),
                    SignUpForkActivity.SIGNUP_REQUEST, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
        }

        @Override
        public void onNeedCompleteProfile(UserSignInResponse.Data data) {
        }

        @Override
        public void onNeedPasswordChange(UserSignInResponse.Data data, String email) {
        }

        @Override
        public void onLoading(boolean isLoading) {
            // The overlay follows the authenticator's loading state.
            toggleLoading(isLoading);
        }
    };

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * The result carries the activity's own launch intent as data.
     */
    public void closeView(int resultCode) {
        Activity activity = (Activity) FragmentComponentManager.findActivity(getContext());
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips binding, which needs a real hosting activity.
        if (isInEditMode()) {
            return;
        }

        bindView();
    }

    private void toggleLoading(boolean isLoading) {
        loadingOverlay.setVisibility(isLoading ? VISIBLE : GONE);
    }
}
