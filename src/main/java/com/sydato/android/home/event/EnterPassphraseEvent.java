package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to open passphrase entry, where a guide's passphrase or redeem code
 * unlocks a private guide.
 */
public class EnterPassphraseEvent extends Event {

    private final boolean fromHomeFeed;

    /**
     * @param fromHomeFeed whether the request comes from the passphrase card of the home feed
     */
    public EnterPassphraseEvent(boolean fromHomeFeed) {
        this.fromHomeFeed = fromHomeFeed;
    }

    public boolean isFromHomeFeed() {
        return fromHomeFeed;
    }
}
