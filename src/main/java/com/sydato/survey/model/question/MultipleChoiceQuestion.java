package com.sydato.survey.model.question;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question answered by picking among choices (question type "multiple_choice"):
 * <pre>
 * { "id": 4, "question_type": "multiple_choice", "text": "Which tracks did you attend?",
 *   "allow_multiple": true, "choices": [ { "id": 1, "text": "Design" }, { "id": 2, "text": "Code" } ] }
 * </pre>
 * Without allow_multiple exactly one choice is picked.
 */
public class MultipleChoiceQuestion extends Question {

    @SerializedName("choices")
    private List<Choice> choices;

    @SerializedName("allow_multiple")
    private boolean allowMultiple;

    /**
     * In the order they are offered.
     */
    public List<Choice> getChoices() {
        return choices;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    /**
     * One of the offered answers.
     */
    public static class Choice {

        @SerializedName("id")
        private int id;

        @SerializedName("text")
        private String text;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
