/*
 * Base for sign-in providers that authenticate through a custom tab. getCredentials(listener)
 * stores the listener and asks the subclass to show the tab; the sign-in fragment then reports
 * back through onCancel, onError or onVerifierReceived. A non-empty verifier is exchanged for
 * credentials by the subclass on an io thread, and the result reaches the listener on the main
 * thread.
 */
package com.sydato.android.controller;

import io.reactivex.Single;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import twitter4j.TwitterException;

public abstract class CustomTabBasedProvider implements Provider, SignInFragment.Listener{

    @SuppressWarnings("unused")
    protected Activity activity;
    protected SignInFragment fragment;

    private ProviderListener listener;

    protected CustomTabBasedProvider(Activity activity) {
        this.activity = activity;
    }

    protected abstract Credentials getCredentials(String verifier) throws RuntimeException, TwitterException;
    protected abstract String getAuthenticationUrl();
    protected abstract void showCustomTab(ProviderListener customTabProviderListener);

    public void getCredentials(ProviderListener providerListener) {
        this.listener = providerListener;
        showCustomTab(providerListener);
    }

    /**
     * listener is set only by getCredentials(ProviderListener), so this callback needs that call
     * first.
     */
    public void onCancel() {
        listener.onCancelled();
    }

    public void onError(final String error) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, error);
    }

    public void onVerifierReceived(final String verifier) {
        if (!TextUtils.isEmpty(verifier)) {

            // Failures reach the listener through doOnError; the empty error consumer passed to
            // subscribe keeps RxJava from treating them as unhandled.
            Single.fromCallable(() -> getCredentials(verifier))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError(t -> listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, t.getMessage()))
                    .subscribe(credentials -> listener.onCredentialsReceived(CustomTabBasedProvider.this, credentials), t -> { });
        } else {
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

}
