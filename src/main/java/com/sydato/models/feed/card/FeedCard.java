package com.sydato.models.feed.card;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * A card of a guide's activity feed. The card type tells what the card shows; an instance also
 * serves as the Gson deserializer that reads each card into the subclass of its type.
 */
public class FeedCard implements JsonDeserializer<FeedCard> {

    public static final String CARD_TYPE_COMMENT = "comment";
    public static final String CARD_TYPE_SPONSOR = "sponsor";
    public static final String CARD_TYPE_JOIN_THE_FUN = "join_the_fun";
    public static final String CARD_TYPE_MOST_POPULAR_SESSION = "most_popular_session";
    public static final String CARD_TYPE_UPCOMING_SESSION = "upcoming_session";
    public static final String CARD_TYPE_LIMITED_SPACE_SESSION = "limited_space_session";
    public static final String CARD_TYPE_MY_SCHEDULE = "my_schedule";

    /**
     * Recycler view types of the cards. Each session card type has its own, so there is at most
     * one card of each in a feed.
     */
    public static final int CARD_VIEW_TYPE_UNKNOWN = 0;
    public static final int CARD_VIEW_TYPE_POST = 1;
    public static final int CARD_VIEW_TYPE_PHOTO_POST = 2;
    public static final int CARD_VIEW_TYPE_SPONSOR = 3;
    public static final int CARD_VIEW_TYPE_JOIN_THE_FUN = 4;
    public static final int CARD_VIEW_TYPE_MOST_POPULAR_SESSION = 5;
    public static final int CARD_VIEW_TYPE_UPCOMING_SESSION = 6;
    public static final int CARD_VIEW_TYPE_LIMITED_SPACE_SESSION = 7;
    public static final int CARD_VIEW_TYPE_MY_SCHEDULE = 8;

    @SerializedName("card_type")
    protected String cardType;

    /**
     * Changes whenever the card's content changes, so a new feed can be compared with the shown
     * one.
     */
    @SerializedName("card_hash")
    protected String cardHash;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHash() {
        return cardHash;
    }

    public int getCardViewType() {
        if (cardType == null) {
            return CARD_VIEW_TYPE_UNKNOWN;
        }
        switch (cardType) {
            case CARD_TYPE_COMMENT:
                return CARD_VIEW_TYPE_POST;
            case CARD_TYPE_SPONSOR:
                return CARD_VIEW_TYPE_SPONSOR;
            case CARD_TYPE_JOIN_THE_FUN:
                return CARD_VIEW_TYPE_JOIN_THE_FUN;
            case CARD_TYPE_MOST_POPULAR_SESSION:
                return CARD_VIEW_TYPE_MOST_POPULAR_SESSION;
            case CARD_TYPE_UPCOMING_SESSION:
                return CARD_VIEW_TYPE_UPCOMING_SESSION;
            case CARD_TYPE_LIMITED_SPACE_SESSION:
                return CARD_VIEW_TYPE_LIMITED_SPACE_SESSION;
            case CARD_TYPE_MY_SCHEDULE:
                return CARD_VIEW_TYPE_MY_SCHEDULE;
            default:
                return CARD_VIEW_TYPE_UNKNOWN;
        }
    }

    /**
     * Reads a card into the class of its card type. Cards of unknown type stay plain FeedCards.
     */
    @Override
    public FeedCard deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A feed card must be a JSON object: " + json);
        }

        JsonObject object = json.getAsJsonObject();
        JsonElement typeElement = object.get("card_type");
        String type = typeElement != null && typeElement.isJsonPrimitive() ? typeElement.getAsString() : null;

        Class<? extends FeedCard> cardClass = getCardClass(type);
        if (cardClass == FeedCard.class) {
            // The context would hand FeedCard back to this deserializer, so a plain Gson reads it.
            return new Gson().fromJson(json, FeedCard.class);
        }
        return context.deserialize(json, cardClass);
    }

    private static Class<? extends FeedCard> getCardClass(String type) {
        if (type == null) {
            return FeedCard.class;
        }
        switch (type) {
            case CARD_TYPE_COMMENT:
                return Post.class;
            case CARD_TYPE_SPONSOR:
                return Sponsor.class;
            case CARD_TYPE_JOIN_THE_FUN:
                return JoinTheFun.class;
            case CARD_TYPE_MOST_POPULAR_SESSION:
            case CARD_TYPE_UPCOMING_SESSION:
            case CARD_TYPE_LIMITED_SPACE_SESSION:
            case CARD_TYPE_MY_SCHEDULE:
                return SessionCard.class;
            default:
                return FeedCard.class;
        }
    }
}
