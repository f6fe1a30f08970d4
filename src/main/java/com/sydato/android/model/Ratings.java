package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings users gave an item of a guide: how many there are and their total, from which the
 * average (on the 1 to 5 star scale) is worked out.
 */
public class Ratings {

    @SerializedName("num_ratings")
    public int numRatings;

    @SerializedName("total_rating")
    public int totalRating;

    public Ratings() {
    }

    public Ratings(int numRatings, int totalRating) {
        this.numRatings = numRatings;
        this.totalRating = totalRating;
    }

    /**
     * The mean rating, 0 when nobody rated yet.
     */
    public float getAverageRating() {
        return numRatings > 0 ? (float) totalRating / numRatings : 0f;
    }
}
