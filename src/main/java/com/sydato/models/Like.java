package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the current user likes a piece of content.
 */
public class Like extends NaturalKey {

    @SerializedName("liked")
    private boolean liked;

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
