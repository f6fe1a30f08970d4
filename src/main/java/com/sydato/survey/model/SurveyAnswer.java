package com.sydato.survey.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer to one question: text, the chosen choice ids or a rating, by the question's kind. */
public class SurveyAnswer {

    @SerializedName("question_id")
    private final int questionId;

    @SerializedName("text")
    private final String text;

    @SerializedName("choice_ids")
    private final List<Integer> choiceIds;

    @SerializedName("rating")
    private final Integer rating;

    public SurveyAnswer(int questionId, String text, List<Integer> choiceIds, Integer rating) {
        this.questionId = questionId;
        this.text = text;
        this.choiceIds = choiceIds;
        this.rating = rating;
    }
}
