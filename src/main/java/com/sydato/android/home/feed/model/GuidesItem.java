package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;
import java.util.Objects;

/**
 * A home feed card listing guides, such as the upcoming or nearby guides of the space:
 * <pre>
 * { "card_type": "upcoming_guides", "detail_url": "https://...", "has_more_results": true,
 *   "guides": [ { "id": 1, "name": "...", ... } ] }
 * </pre>
 * Two cards are equal when they have the same type, list and guides, so a feed refresh that
 * changes nothing keeps the card as it is.
 */
public class GuidesItem extends HomeFeedItem {

    public static final String CARD_TYPE_UPCOMING_GUIDES = "upcoming_guides";
    public static final String CARD_TYPE_NEARBY_GUIDES = "nearby_guides";
    public static final String CARD_TYPE_POPULAR_GUIDES = "popular_guides";
    public static final String CARD_TYPE_NEW_GUIDES = "new_guides";

    @SerializedName("guides")
    protected List<HomeGuide> guides;

    public List<HomeGuide> getGuides() {
        return guides;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GuidesItem other = (GuidesItem) o;
        return hasMoreResults == other.hasMoreResults
                && Objects.equals(cardType, other.cardType)
                && Objects.equals(detailUrl, other.detailUrl)
                && Objects.equals(guides, other.guides);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, detailUrl, hasMoreResults, guides);
    }

    /**
     * The list's title by its card type; lists of other types are titled "Guides".
     */
    @Override
    public int getTitleRes() {
        if (CARD_TYPE_UPCOMING_GUIDES.equals(cardType)) {
            return R.string.UPCOMING_GUIDES;
        } else if (CARD_TYPE_NEARBY_GUIDES.equals(cardType)) {
            return R.string.NEARBY_GUIDES;
        } else if (CARD_TYPE_POPULAR_GUIDES.equals(cardType)) {
            return R.string.POPULAR_GUIDES;
        } else if (CARD_TYPE_NEW_GUIDES.equals(cardType)) {
            return R.string.NEW_GUIDES;
        }
        return R.string.GUIDES;
    }

    @Override
    public int getIconRes() {
        if (CARD_TYPE_UPCOMING_GUIDES.equals(cardType)) {
            return R.drawable.ic_home_upcoming;
        } else if (CARD_TYPE_NEARBY_GUIDES.equals(cardType)) {
            return R.drawable.ic_home_nearby;
        }
        return R.drawable.ic_home_guides;
    }
}
