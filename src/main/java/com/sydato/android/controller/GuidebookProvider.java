package com.sydato.android.controller;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.view.Provider;

/**
 * The app's own email and password sign-in. Email and password are typed into a
 * GuidebookProviderView and submitted together with this provider, so there is no separate flow
 * that fetches credentials.
 */
public class GuidebookProvider implements Provider {

    private static final String PROVIDER = "email";
    private static final String TITLE = "Email";

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescriptionString(Context context) {
        return null;
    }

    @Override
    public void setIcon(ImageView icon) {
        // The email button has no icon.
    }

    @Override
    public boolean isEnabled(Context context) {
        // Email sign-in is always offered.
        return true;
    }

    @Override
    public int getButtonId() {
        return R.id.guidebookProviderButton;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        // Credentials come from the form, not from a flow this provider runs: a request for them
        // ends without any, so the caller stops waiting.
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
