package com.sydato.android.feed.ui;

import com.sydato.models.feed.card.FeedCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores filtered update cards in FullFeedFragment when they differ from the shown ones. In Java
 * because the fragment's update state is protected, which Java (unlike Kotlin) opens to its package.
 */
final class FeedUpdateOffer {

    private FeedUpdateOffer() {
    }

    /** Returns whether the cards were new and are now waiting behind the update pill. */
    static boolean offer(FullFeedFragment fragment, List<FeedCard> cards) {
        if (!fragment.hasFeedChanges(cards)) {
            return false;
        }
        fragment.setAvailableFeedUpdateCards(new ArrayList<>(cards));
        return true;
    }
}
