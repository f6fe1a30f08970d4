package com.sydato.android.home.feed.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

/**
 * A card of a space's home feed. The card type names what the card shows (it is also reported as
 * the method by which a guide was reached); the server's cards are read into the subclass of their
 * type by the factory of {@code HomeTypeAdapterFactoryFactory}.
 */
public abstract class HomeFeedItem {

    @SerializedName("card_type")
    protected String cardType;

    /**
     * URL of the full list behind the card, for its "View All" button.
     */
    @SerializedName("detail_url")
    protected String detailUrl;

    /**
     * Whether the full list holds more than the card shows.
     */
    @SerializedName("has_more_results")
    protected boolean hasMoreResults;

    public String getCardType() {
        return cardType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean hasMoreResults() {
        return hasMoreResults;
    }

    /**
     * Title of the card's header.
     */
    @StringRes
    public abstract int getTitleRes();

    /**
     * Icon of the card's header.
     */
    @DrawableRes
    public abstract int getIconRes();
}
