package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.FeedCard;

import java.util.List;

/**
 * A guide's feed as the backend sends it: {"cards": [ ... ]}, in the order to show them. Each card
 * is read by the {@link FeedCard} deserializer into the card class of its "card_type".
 */
public class GetFeedResponse {

    @SerializedName("cards")
    private List<FeedCard> cards;

    public List<FeedCard> getCards() {
        return cards;
    }
}
