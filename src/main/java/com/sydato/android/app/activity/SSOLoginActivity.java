/*
 * Runs a single sign-on login in a WebView and reports success to the caller. onCreate reads the
 * start URL and title, then either shows a no-network state or loads the URL with cookies cleared.
 * After each page finishes, JavaScript pulls brace-delimited text out of the page body. When that
 * text parses to a non-empty jwt, the token is stored and used to fetch the profile, the user is
 * recorded as signed in, and the activity finishes with RESULT_OK and SUCCESSFUL_LOGIN set. HTTP
 * auth challenges are answered through a username and password dialog.
 */
package com.sydato.android.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.android.app.dialog.SSOAuthDialogCreator;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.util.AnimationUtil;
import com.sydato.util.NetworkUtil;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOLoginActivity extends ObservableActivity {

    /**
     * Boolean extra set to true on the result intent once the profile fetch succeeds.
     */
    public static final String SUCCESSFUL_LOGIN = "SUCCESSFUL_LOGIN";

    private WebView webView;
    private Toolbar toolbar;
    private View noNetworkView;
    /**
     * Token parsed from the page. It is set on the main thread before fetchUserProfile reads it.
     */
    private String jwt;
    private String url;
    private String title;
    /**
     * JavaScript expression evaluated after each page load. It matches text from a "{" to a later
     * "}" in the body's inner HTML and yields the captured group through pop().
     */
    private String regexJsonPattern;
    private View loadingView;
    private ComponentEmptyState noNetworkEmptyState;
    private ComponentButton enableNetworkButton;
    private AccountApi accountApi;

    /**
     * Builds the launch intent with the start URL and the localized LOG_IN string as the title.
     */
    public static Intent makeIntent(Context context, String url) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", context.getString(R.string.LOG_IN));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regexJsonPattern = "RegExp('({.*})').exec(document.getElementsByTagName('body')[0].innerHTML).pop()";
        setContentView(R.layout.activity_webview);
        loadingView = findViewById(R.id.loadingView);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Without a start URL nothing can load, so the error dialog is shown and the rest of setup
        // is skipped. The dialog then finishes the activity.
        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish();
            return;
        }

        title = intent.getStringExtra("title");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no title extra, the title is hidden here and later filled from the page title in
        // onPageFinished.
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        webView = findViewById(R.id.webView);
        noNetworkView = findViewById(R.id.noNetworkView);
        noNetworkEmptyState = findViewById(R.id.emptyWifiView);
        enableNetworkButton = findViewById(R.id.enableNetworkButton);

        enableNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // double check the network is available
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // The network is still down, so the no-network view is forced to draw and
                    // shown again.
                    noNetworkView.setWillNotDraw(false);
                    noNetworkView.invalidate();
                    loadNoNetworkView();
                } else {
                    loadWebViewAndPerformSSOAuth();
                }
            }
        });

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadNoNetworkView();
        } else {
            loadWebViewAndPerformSSOAuth();
        }

        // Created after the load starts. fetchUserProfile only runs from a later page callback, so
        // accountApi is set by then.
        accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    /**
     * Called from onCreate and from the enable-network button. Each call reapplies the settings,
     * clears all cookies and starts loading url again.
     */
    protected void loadWebViewAndPerformSSOAuth() {

        noNetworkView.setVisibility(View.GONE);

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Clearing and flushing cookies makes each login attempt start without cookies from an
        // earlier session.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Every finished page in the flow reveals the WebView, hides the spinner and is
                // checked for a token.
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(title)) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setTitle(view.getTitle());
                }

                // Wrapping the expression in a function returns its value to evaluateJavascript,
                // which hands it to the callback as a JSON-encoded string.
                String js = "(function() { return "+  regexJsonPattern + "; })();";
                view.evaluateJavascript(js, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String responseHTML) {
                        // Parsing runs before closeWebViewDocument, so a token is picked up before
                        // an empty JSON page is blanked.
                        handleJsonResponse(responseHTML);
                        closeWebViewDocument(view, url, responseHTML);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // url here is the activity's start URL, not a parameter. Only a failure of that
                // URL shows the error dialog; errors on any other URL are ignored.
                if (failingUrl.equals(url)) {
                    showErrorAndFinish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                // Cancel rejects the challenge and closes the activity. Submit retries the request
                // with the entered credentials.
                SSOAuthDialogCreator.create(view.getContext(),
                    new SSOAuthDialogCreator.Listener() {
                        @Override
                        public void onCancel() {
                            handler.cancel();
                            finish();
                        }

                        @Override
                        public void onSubmit(String username, String password) {
                            handler.proceed(username, password);
                        }
                    }).show();
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The API 23 callback is forwarded to the older overload, so both go through the
                // same start-URL check.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });

        webView.loadUrl(url);
    }

    private void fetchUserProfile() {
        // The spinner covers the network call and is hidden again in each callback branch.
        loadingView.setVisibility(View.VISIBLE);
        View parent = new View(SSOLoginActivity.this);
        parent.setVisibility(View.GONE);

        accountApi.getUserProfile(jwt)
                .enqueue(new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(
                    Call<GetUserProfileResponse> call,
                    Response<GetUserProfileResponse> response) {
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GetUserProfileResponse userProfileResponse = response.body();
                        // Only a successful response with a body signs the user in. The launching
                        // intent itself is returned as the result.
                        AppStateUtil.onUserSignedIn(
                            jwt,
                            userProfileResponse.getUserProfileData().getUser(),
                            getApplicationContext());

                        Intent intent = getIntent();
                        intent.putExtra(SUCCESSFUL_LOGIN, true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR);
                    }
                } else {
                    // A 400 also opens the error dialog, which finishes the activity when
                    // confirmed. Every unsuccessful code shows the connection toast.
                    if (response.code() == 400) {
                        showErrorAndFinish();
                    }
                    ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR_CHECK_CONNECTION);
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // On a network failure the activity stays open, so the page is still there for
                // another attempt.
                ToastUtil.showToastBottom(SSOLoginActivity.this, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }

    private void closeWebViewDocument(WebView view, String url, String responseHTML) {
        // Applies when the URL contains "format=json" and the body gave no value: empty, "null" or
        // an empty JSON string. The document is then opened and closed, which blanks the page.
        if (url.contains("format=json") && (TextUtils.isEmpty(responseHTML)
            || responseHTML.equalsIgnoreCase("null") || responseHTML.equals("\"\""))) {
            view.loadUrl("javascript:document.open();javascript:document.close();");
        }
    }

    private void handleJsonResponse(String responseHTML) {
        // The callback receives a quoted, escaped string such as "{\"jwt\":\"ab\"}" with its outer
        // quotes. Removing every backslash gives "{"jwt":"ab"}", and dropping one leading and one
        // trailing quote gives {"jwt":"ab"}. Values of three characters or fewer, such as "\"\"",
        // are skipped.
        if (!TextUtils.isEmpty(responseHTML)
            && !responseHTML.equalsIgnoreCase("null")
            && responseHTML.length() > 3) {
            responseHTML = responseHTML.replace("\\", "");
            if (responseHTML.startsWith("\"") && responseHTML.length() > 2) {
                responseHTML = responseHTML.substring(1);
            }

            if (responseHTML.endsWith("\"") && responseHTML.length() > 2) {
                responseHTML = responseHTML.substring(0, responseHTML.length() - 1);
            }

            Gson gson = new GsonBuilder().create();
            try {
                // Malformed JSON is caught below and only logged, so the page stays open without a
                // token.
                final SSOLoginResponse response = gson.fromJson(responseHTML, SSOLoginResponse.class);
                if (!TextUtils.isEmpty(response.jwt)) {
                    // Runs on the main thread whatever thread handleJsonResponse is called from,
                    // since WebView methods need it. History and cache are cleared before the
                    // profile request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jwt = response.jwt;
                            webView.clearHistory();
                            webView.clearCache(true);
                            fetchUserProfile();
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNoNetworkView() {
        noNetworkView.setVisibility(View.VISIBLE);
        // Fades the offline state in over 600 ms, then hides the WebView and any visible spinner.
        AnimationUtil.fadeIn(noNetworkView, 600);
        noNetworkEmptyState.setTitle(getString(R.string.SSO_NO_INTERNET_TEXT));
        webView.setVisibility(View.GONE);

        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    class SSOJavaScriptHelperInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            // Passes non-empty, non-"null" HTML to the same JSON handling used after page loads.
            if (!TextUtils.isEmpty(html) && !html.equalsIgnoreCase("null")) {
                handleJsonResponse(html);
            }
        }
    }

    /**
     * Shows a load failure message and closes the activity once it is confirmed.
     */
    private void showErrorAndFinish() {
        // Used when the start URL is missing or fails to load, and when the profile request
        // returns 400.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.WEB_VIEW_LOAD_FAILURE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Back presses are ignored. The screen is left through the home button, the auth dialog's
     * cancel, or the paths that call finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    private class SSOLoginResponse {
        @SerializedName("jwt")
        String jwt;
    }
}
