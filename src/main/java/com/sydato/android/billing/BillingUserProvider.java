package com.sydato.android.billing;

/**
 * Who is signed in, for the user id a billing ping carries.
 */
public interface BillingUserProvider {

    boolean isLoggedIn();

    /**
     * The signed-in user's id; only asked for while {@link #isLoggedIn()} is true.
     */
    Integer getUserId();
}
