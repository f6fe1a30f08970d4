package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.controller.ProviderListener;

/**
 * A sign-in provider (email, SSO, third-party services). The sign-in screens show one button per
 * provider and ask the chosen one for credentials, which come back through the ProviderListener.
 */
public interface Provider {

    /** The provider's key as the backend knows it, also used in analytics. */
    String getProvider();

    /** The name shown on the provider's button. */
    String getTitle();

    /** An optional line shown under the title; may be null. */
    String getDescriptionString(Context context);

    /** Puts the provider's icon into the given view, or leaves it as it is when there is none. */
    void setIcon(ImageView icon);

    /** Whether the provider can be offered on this device and for this space. */
    boolean isEnabled(Context context);

    /** The view id of the provider's button. */
    int getButtonId();

    /** Starts getting credentials; the result, a cancel or an error goes to the listener. */
    void getCredentials(ProviderListener listener);
}
