package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;

import java.util.List;

/**
 * The cards of one guide's activity feed, in feed order. Posts and comments are keyed by their
 * id; other cards by their card type and content hash.
 */
public final class FeedCache extends GuideSpecificCache<FeedCard> {

    private static final String DB_NAME = "feed";

    public FeedCache(Context context, String productIdentifier) {
        super(context, DB_NAME, productIdentifier, null);
    }

    /**
     * The stored cards in feed order.
     */
    public List<FeedCard> getCards() {
        return readAll();
    }

    /**
     * Stores the cards after those already stored, keeping their order.
     */
    public boolean writeList(List<FeedCard> cards) {
        return write(cards);
    }

    /**
     * The stored post that carries the photo with the id (a feed photo or the same album photo),
     * or null.
     */
    public FeedCard getPosting(int photoId) {
        for (FeedCard card : getCards()) {
            if (card instanceof Post) {
                Post post = (Post) card;
                if (post.getPhoto() != null && post.getPhoto().getId() == photoId) {
                    return post;
                }
            }
        }
        return null;
    }

    @Override
    protected String generateKey(FeedCard card) {
        if (card instanceof Posting) {
            return String.format("posting:%s", ((Posting) card).getId());
        }
        return String.format("%s:%s", card.getCardType(), card.getCardHash());
    }
}
