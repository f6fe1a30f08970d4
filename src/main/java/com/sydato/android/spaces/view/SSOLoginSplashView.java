/*
 * A splash screen for signing in to a space through single sign-on, and it must be hosted by
 * SSOLoginSplashActivity. Public methods let the host pass in the space, report that space details
 * were fetched or failed, set the message, and toggle a logout warning. The login button signs out
 * any current user and then starts SSO login through the terms agreement screen. The close button
 * cancels, with the exit depending on the build type.
 */
package com.sydato.android.spaces.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.spaces.authentication.SSOLoginSplashHeader;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.component.Callout;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class SSOLoginSplashView extends RelativeLayout {
    private RelativeLayout container;
    private SSOLoginSplashActivity activity;
    private TextView mainMessage;
    private AppCompatButton ssoLoginButton;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private Callout logoutCallout;
    private SSOLoginSplashHeader header;
    private Space launchSpace;

    public SSOLoginSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means any host activity other than SSOLoginSplashActivity throws
        // ClassCastException at construction.
        activity = (SSOLoginSplashActivity) FragmentComponentManager.findActivity(context);
    }

    /**
     * Runs from onFinishInflate. The fields stay null until then, so the public setters must not
     * be called earlier.
     */
    private void bindView() {
        progressBar = findViewById(R.id.progressBar);
        container = findViewById(R.id.container);
        header = findViewById(R.id.header);
        mainMessage = findViewById(R.id.mainMessage);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> cancelLogin());
        logoutCallout = findViewById(R.id.logoutCallout);
        ssoLoginButton = findViewById(R.id.ssoLoginButton);
        ssoLoginButton.setOnClickListener(v -> {
            launchSsoLoginActivity();
        });
    }

    /**
     * setLaunchSpace must have run first, because its SSO URL is read here.
     */
    private void launchSsoLoginActivity() {
        // A signed-in user is signed out first, so SSO login starts from a signed-out state.
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AppStateUtil.onUserSignedOut(activity);
        }
        Intent intent = SSOLoginActivity.makeIntent(activity, launchSpace.getSsoUrl());
        // The SSO intent is not started directly; it is handed to TermsAgreementActivity along
        // with the host's LOGIN_REQUEST_CODE.
        TermsAgreementActivity.startForResult(activity, intent, SSOLoginSplashActivity.LOGIN_REQUEST_CODE, SignUpMetrics.SignUpFlow.IGNORE);
    }

    public void setLogOutWarningVisibility(int visibility) {
        logoutCallout.setVisibility(visibility);
    }

    private void showErrorDialog(final Context context) {
        // The dialog uses the view's context, while OK finishes the activity found from the
        // argument. The only shown caller passes getContext(), so both refer to the same activity.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                .setPositiveButton(R.string.OK,
                        (d, w) -> {
                            d.dismiss();
                            ((SSOLoginSplashActivity) FragmentComponentManager.findActivity(context)).finish();
                        })
                .show();
    }

    public void cancelLogin() {
        // In a normal build, only this activity finishes, with RESULT_CANCELED. Otherwise
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        if(Build.isNormal(activity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        else {
             activity.finishAffinity();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    public void onSpaceDetailsError() {
        // The progress bar is hidden before the error dialog is shown.
        progressBar.setVisibility(GONE);
        showErrorDialog(getContext());
    }


    public void onSpaceDetailsFetched() {
        // The container is made visible only once the space details have arrived.
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setMainMessage(String message) {
        mainMessage.setText(message);
    }

    public void setLaunchSpace(Space space) {
        launchSpace = space;
        // The space is stored for the login button, and the header is updated as well.
        header.setSpace(space);
    }
}
