package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments on one piece of content: {"comments": [ ... ]}, oldest first.
 */
public class GetCommentsResponse {

    @SerializedName("comments")
    private List<Comment> comments;

    /**
     * Never null; empty when the answer held no comments.
     */
    public List<Comment> getComments() {
        return comments != null ? comments : new ArrayList<>();
    }
}
