/*
 * Hosts a ThirdPartyAuthWebView for the current space's third-party login and reports the outcome
 * as EventBus events as well as an activity result. The web view is pointed at its own redirect
 * URL and reports progress and the received verifier back through the Listener methods. A verifier
 * posts a success event and finishes with RESULT_OK. Back, up or cancel posts a canceled event and
 * finishes with RESULT_CANCELED. ThirdPartyProvider waits for exactly these events.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.util.ActionBarUtil;

public class ThirdPartyAuthActivity extends ObservableActivity
        implements ThirdPartyAuthWebView.Listener {

    private ThirdPartyAuthWebView webView;
    private ProgressBar progressBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, ThirdPartyAuthActivity.class);
        context.startActivity(intent);
    }

    /**
     * setProgress with an animate flag only exists from API 24 (Nougat), so older devices use the
     * plain overload.
     */
    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_party_auth);

        webView = (ThirdPartyAuthWebView) findViewById(R.id.thirdPartyAuthWebView);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgress);

        ActionBarUtil.setBackButtonIcon(this,
                R.drawable.ic_cancel_24,
                R.color.navbar_icon_primary);

        if (getSupportActionBar() != null) {
            // The title is the login-button string formatted with the space's SSO display name.
            String providerName =
                    SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
            String title =
                    getResources().getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON,
                            providerName);

            getSupportActionBar().setTitle(title);
        }

        // Progress values passed to onLoading are read against 100, so a value of 50 fills half
        // the bar.
        progressBar.setMax(100);

        webView.setListener(this);
        webView.loadUrl(webView.getRedirectUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and home act like cancel, and the method returns false.
        if (item.getItemId() == android.R.id.home) {
            cancel();
        }
        return false;
    }

    private void cancel() {
        // The event is posted before finish so subscribers learn of the cancel even though the
        // result has no data.
        new ThirdPartyAuthCanceledEvent().post();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onVerifierReceived(String verifier) {
        // The verifier is the event's payload; subscribers read it back through getAccessToken.
        new ThirdPartyAuthSuccessEvent(verifier).post();

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoading(boolean isLoading, boolean isLoadingIndentinate, int progress) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // In indeterminate mode the progress value is ignored; only determinate loads update the
        // bar.
        progressBar.setIndeterminate(isLoadingIndentinate);

        if (!isLoadingIndentinate) {
            if (isNougat()) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        }
    }
}
