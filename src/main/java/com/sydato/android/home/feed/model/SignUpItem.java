package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * The card that offers a visitor without an account to sign up, built on the device while no
 * user is signed in.
 */
public class SignUpItem extends HomeFeedItem {

    public static final String CARD_TYPE_SIGN_UP = "sign_up";

    public SignUpItem() {
        this.cardType = CARD_TYPE_SIGN_UP;
    }

    @Override
    public int getTitleRes() {
        return R.string.SIGN_UP;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignUpItem;
    }

    @Override
    public int hashCode() {
        return SignUpItem.class.hashCode();
    }
}
