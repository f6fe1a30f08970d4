package com.sydato.android.registration;

import com.sydato.android.view.Provider;

/**
 * Told which sign-in provider's button the user tapped.
 */
public interface LoginProviderViewListener {
    void onClick(Provider provider);
}
