package com.sydato.survey.model.question;

import com.google.gson.annotations.SerializedName;

/**
 * A question answered with a rating from 1 to max_rating (question type "rating"), e.g. stars.
 */
public class RatingQuestion extends Question {

    public static final int DEFAULT_MAX_RATING = 5;

    @SerializedName("max_rating")
    private int maxRating;

    /**
     * The top of the scale; a missing or non-positive value gives {@link #DEFAULT_MAX_RATING}.
     */
    public int getMaxRating() {
        return maxRating > 0 ? maxRating : DEFAULT_MAX_RATING;
    }
}
