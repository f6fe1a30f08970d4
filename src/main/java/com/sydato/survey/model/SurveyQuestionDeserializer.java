package com.sydato.survey.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.survey.model.question.MultipleChoiceQuestion;
import com.sydato.survey.model.question.Question;
import com.sydato.survey.model.question.RatingQuestion;
import com.sydato.survey.model.question.TextQuestion;

import java.lang.reflect.Type;

/**
 * Reads a survey question into the {@link Question} subclass its "question_type" names:
 * "text" {@link TextQuestion}, "multiple_choice" {@link MultipleChoiceQuestion}, "rating"
 * {@link RatingQuestion}. A question of another or no type is read as null, so a survey holding a
 * kind of question this app cannot show still opens without it.
 */
public class SurveyQuestionDeserializer implements JsonDeserializer<Question> {

    public static final String QUESTION_TYPE = "question_type";

    @Override
    public Question deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A survey question must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement typeElement = object.get(QUESTION_TYPE);
        String type = typeElement != null && typeElement.isJsonPrimitive() ? typeElement.getAsString() : null;

        Class<? extends Question> questionClass = getQuestionClass(type);
        if (questionClass == null) {
            return null;
        }
        // The subclasses have no adapter of their own, so the context reads them by reflection.
        return context.deserialize(json, questionClass);
    }

    private static Class<? extends Question> getQuestionClass(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case Question.TYPE_TEXT:
                return TextQuestion.class;
            case Question.TYPE_MULTIPLE_CHOICE:
                return MultipleChoiceQuestion.class;
            case Question.TYPE_RATING:
                return RatingQuestion.class;
            default:
                return null;
        }
    }
}
