package com.sydato.android.app.activity;

/** A screen that can tell its sign-in prompt why signing in is worth it. */
public interface SignInProvider {

    String getSignInText();
}
