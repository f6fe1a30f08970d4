package com.sydato.survey.model.question;

import com.google.gson.annotations.SerializedName;

/**
 * One question of a guide's survey. The question type tells which subclass holds it and how it is
 * answered:
 * <pre>
 * { "id": 3, "question_type": "rating", "text": "How was the keynote?", "required": true, ... }
 * </pre>
 * Read by {@code SurveyQuestionDeserializer}.
 */
public abstract class Question {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_MULTIPLE_CHOICE = "multiple_choice";
    public static final String TYPE_RATING = "rating";

    @SerializedName("id")
    protected int id;

    @SerializedName("question_type")
    protected String questionType;

    @SerializedName("text")
    protected String text;

    /**
     * A required question must be answered before the survey can be sent.
     */
    @SerializedName("required")
    protected boolean required;

    public int getId() {
        return id;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return required;
    }
}
