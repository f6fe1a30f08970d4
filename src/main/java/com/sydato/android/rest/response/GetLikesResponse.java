package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Like;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes of a user as the backend sends them: {"likes": [ ... ]}.
 */
public class GetLikesResponse {

    @SerializedName("likes")
    private List<Like> likes;

    /**
     * Never null; empty when the answer held no likes.
     */
    public List<Like> getLikes() {
        return likes != null ? likes : new ArrayList<>();
    }
}
