/*
 * Shows a web page inside the app, loading it through WebViewUtil so a JWT can be attached, and
 * can also serve as a two-factor verification screen that returns a result. Callers launch it with
 * start, or with startForResult when verification is needed; both pass the URL and title as intent
 * extras that onCreate reads back. When verification is requested, onCreate exposes a JavaScript
 * bridge to the page. verify2FASuccess stores the new JWT, either on the passed user data or in
 * the session state, then finishes with RESULT_OK.
 */
package com.sydato.android.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.sydato.android.R;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.privacy.GDPRAuthInterface;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.WebViewUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.util.ActionBarUtil;

public class WebViewActivity extends ObservableActivity {

    WebView webview;

    UserSignInResponse.Data userData;

    View loadingView;

    Boolean isVerify2FANeeded = false;

    private void showErrorAndFinish() {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.WEB_VIEW_LOAD_FAILURE)).setPositiveButton(android.R.string.ok, (dialog, which) -> finish()).show();
    }

    /**
     * Sets no "2fa" extra, so onCreate reads false and no JavaScript bridge is added.
     */
    public static void start(Context context, String url, String title) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    public static void startForResult(Context context, String url, String title, Boolean shouldVerify2FA,
            UserSignInResponse.Data userData, int activityRequest) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("2fa", shouldVerify2FA);
        i.putExtra("user", userData);
        // A result can only go back to an Activity, so the Activity behind the given context is
        // looked up and cast before the request code is used.
        ActivityCompat.startActivityForResult((Activity) dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context), i,
                activityRequest, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");

        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish();
        }

        final String title = intent.getStringExtra("title");
        // The 2FA flag and user data are read first so the bridge setup further down can choose
        // its token source.
        this.isVerify2FANeeded = intent.getBooleanExtra("2fa", false);
        this.userData = intent.getParcelableExtra("user");
        // Read with a default of false, so the home button stays enabled unless a caller sets this
        // extra.
        boolean shouldHideHome = intent.getBooleanExtra("disableHomeButton", false);

        // Setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(!shouldHideHome);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        } else {
            // With no title extra the bar starts with no title; onPageFinished later fills in the
            // page's own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Show the back arrow unless the home button is disabled
        if (!shouldHideHome) {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24,
                    R.color.navbar_icon_primary);
        }

        webview = findViewById(R.id.webView);
        // JavaScript must be on for the page scripts and for the bridge added below.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webview.getSettings().setDisplayZoomControls(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                // Runs after every page load, so without a title extra the bar follows each page
                // the user moves to.
                if (TextUtils.isEmpty(title)) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that WebViewUtil marks as needing a JWT are loaded again through
                // loadWithJwt; returning true cancels the WebView's own load. Any other URL
                // returns false and the WebView loads it normally.
                if (WebViewUtil.shouldIncludeJwt(url)) {
                    WebViewUtil.loadWithJwt(view, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Here url is the initial URL from onCreate, not a parameter. Only a failure of
                // that page shows the dialog and closes the screen, so errors in sub-resources or
                // later pages are ignored.
                if (failingUrl.equals(url)) {
                    showErrorAndFinish();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 23 and up this overload receives the error, and it forwards to the older
                // one so both paths share the same URL check.
                onReceivedError(view, error.getErrorCode(),
                        error.getDescription().toString(), request.getUrl().toString());
            }
        });

        if (isVerify2FANeeded) {
            // Takes the same userData branch as verify2FASuccess: the bridge gets the JWT from
            // userData when it is present, and otherwise the session state singleton.
            if (userData != null) {
                webview.addJavascriptInterface(new GDPRAuthInterface(userData.getJwt(), this), "GuidebookAuth");
            } else {
                webview.addJavascriptInterface(new GDPRAuthInterface(BaseSessionState.getInstance(), this), "GuidebookAuth");
            }
        }

        WebViewUtil.loadWithJwt(webview, url);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy and drops the reference so the released view
        // is not used again.
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close the activity when the home (up) button is pressed
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        webview.onPause();
        // pauseTimers acts on every WebView in the process, and onResume turns the timers back on.
        webview.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        webview.onResume();
        webview.resumeTimers();
        super.onResume();
    }

    public void verify2FASuccess(String jwt) {
        if (userData != null) {
            // The verified JWT replaces the token on userData, and AppStateUtil then treats that
            // user as signed in. Without user data, the JWT is written to the session state
            // instead.
            userData.setJwt(jwt);
            AppStateUtil.onUserSignedIn(userData, this);
        } else {
            BaseSessionState.getInstance().setData(jwt);
        }
        // RESULT_OK is the result a startForResult caller receives for its request code.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
