/*
 * Hosts a WebView that loads the "url" argument and watches each navigation for an oauth_verifier
 * query parameter. Reporting either the verifier or a main-frame load error sets finished and
 * removes the fragment. onDestroy reports a cancel only when neither has happened and the fragment
 * is really going away. The listener must be set by the host, because each report is skipped while
 * it is null.
 */
package com.sydato.android.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Runs a third-party OAuth sign-in page (the "url" argument) and reports to its listener the
 * verifier the page redirects back with, a load error, or a cancel when it closes without either.
 */
public class SignInFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String PARAM_VERIFIER = "oauth_verifier";

    /** Told how the sign-in page ended. */
    public interface Listener {
        void onCancel();

        void onError(String error);

        void onVerifierReceived(String verifier);
    }

    private Listener listener;
    /**
     * Set once a verifier or an error is reported. It stops later errors and the cancel from being
     * reported again.
     */
    private boolean finished;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // JavaScript is enabled so the sign-in page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Opaque URIs such as mailto: are skipped, because getQueryParameter throws on
                // them. For example, a redirect to a URL ending in
                // ?oauth_token=x&oauth_verifier=abc yields "abc".
                String verifier = uri.isHierarchical() ? uri.getQueryParameter(PARAM_VERIFIER) : null;
                if (TextUtils.isEmpty(verifier)) {
                    // Any other navigation loads in the WebView as usual.
                    return false;
                }
                // finished is set before the listener runs. Returning true keeps the WebView from
                // loading the redirect target.
                finish();
                if (listener != null) {
                    listener.onVerifierReceived(verifier);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images or other sub-resources are ignored, as are errors that arrive
                // after the sign-in has finished.
                if (request.isForMainFrame() && !finished) {
                    finish();
                    if (listener != null) {
                        listener.onError(String.valueOf(error.getDescription()));
                    }
                }
            }
        });
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed before the page gave a verifier or an error: the sign-in was cancelled.
        if (!finished && listener != null && (getActivity() == null || getActivity().isFinishing() || isRemoving())) {
            listener.onCancel();
        }
    }

    private void finish() {
        finished = true;
        // Without this guard, an unattached fragment has no manager to remove it from. State loss
        // is allowed because WebView callbacks may arrive after the host has saved its state.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
