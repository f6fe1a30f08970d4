package com.sydato.survey.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.survey.model.question.Question;

import java.util.List;

/** A guide survey: its name and its questions (questions of unknown kinds are read as null). */
public class Survey {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("questions")
    private List<Question> questions;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
