/*
 * Shows the user agreement page in a WebView, with a spinner over it until the page finishes
 * loading. Tapping agree stores a boolean preference, asks the build object to launch the app, and
 * closes the splash. onCreate binds the views and builds a WebViewClient that hides the spinner.
 * loadUrlInWebView then installs that client and loads the URL from the agreement_url string
 * resource.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.SharedPreferencesUtil;

public class AgreementSplashActivity extends ObservableActivity {

    private ProgressBar loading;
    private WebView webView;
    private WebViewClient webViewClient;
    private Button agreeButton;
    /**
     * Keeps this activity for the anonymous agree listener. It is assigned in onCreate, before the
     * button can be tapped.
     */
    private Context context;

    /**
     * The agreement is stored before the app is launched. The splash then finishes so that back
     * does not return to it.
     */
    private View.OnClickListener agreeListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveAgreeState();
            Build.getBuild(context).launchApp();
            AgreementSplashActivity.this.finish();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_agreement_splash);
        webView = (WebView) this.findViewById(R.id.webView);
        agreeButton = (Button) this.findViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(agreeListener);
        loading = (ProgressBar) this.findViewById(R.id.loadingAgreementSplash);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.USER_AGREEMENT));

        // The client only hides the spinner once a page finishes. It is built before
        // loadUrlInWebView so it can be attached before loading starts.
        webViewClient = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            };
        };

        loadUrlInWebView();
    }

    private void loadUrlInWebView() {
        // The client is set before loadUrl so that this load's onPageFinished reaches it.
        // JavaScript is enabled for the agreement page.
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The spinner stays visible until onPageFinished sets it to GONE.
        loading.setVisibility(View.VISIBLE);
        webView.loadUrl(getUrl());
    }

    private String getUrl() {
        return getString(R.string.agreement_url);
    }

    private void saveAgreeState() {
        // Writes true for the "splash"/"agreed" preference, typed as BOOLEAN.
        SharedPreferencesUtil.setPreference(this, "splash", "agreed", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AgreementSplashActivity.class));
    }

    /**
     * Builds the same intent that start uses without launching it, for callers that need to start
     * it themselves.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, AgreementSplashActivity.class);
    }

}
