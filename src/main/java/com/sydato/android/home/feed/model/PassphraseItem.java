package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * The card that invites the user to enter a guide's passphrase, built on the device until the
 * user has used it once.
 */
public class PassphraseItem extends HomeFeedItem {

    public static final String CARD_TYPE_PASSPHRASE = "passphrase";

    public PassphraseItem() {
        this.cardType = CARD_TYPE_PASSPHRASE;
    }

    @Override
    public int getTitleRes() {
        return R.string.HAVE_A_PASSPHRASE;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_passphrase;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PassphraseItem;
    }

    @Override
    public int hashCode() {
        return PassphraseItem.class.hashCode();
    }
}
