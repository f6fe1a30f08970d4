package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.WhoLiked;

/**
 * A feed card that is a posting: it has an id and text, and can be liked.
 */
public class Posting extends FeedCard {

    @SerializedName("id")
    protected int id;

    @SerializedName("text")
    protected String text;

    @SerializedName("like_count")
    protected int likeCount;

    /**
     * Whether the current user likes the posting.
     */
    @SerializedName("liked")
    protected boolean liked;

    /**
     * Who likes the posting, as the backend lists them.
     */
    @SerializedName("who_liked")
    protected WhoLiked whoLiked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public WhoLiked getWhoLiked() {
        return whoLiked;
    }
}
