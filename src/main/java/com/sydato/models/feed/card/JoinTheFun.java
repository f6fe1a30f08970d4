package com.sydato.models.feed.card;

/**
 * The card that invites the user to add photos to the guide's albums. It carries nothing beyond
 * its card type.
 */
public class JoinTheFun extends FeedCard {

    public JoinTheFun() {
        cardType = CARD_TYPE_JOIN_THE_FUN;
    }
}
