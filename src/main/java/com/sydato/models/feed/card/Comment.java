/*
 * Gson fills these private fields from the JSON keys named on them; the class has only getters, so
 * its own code never changes a comment once it is read.
 */
package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;

import java.util.Date;

/**
 * A comment on a post or photo.
 */
public class Comment {

    @SerializedName("id")
    private int id;

    @SerializedName("text")
    private String text;

    @SerializedName("author")
    private Attendee author;

    @SerializedName("created")
    private Date created;

    /**
     * ModelUtil.getIdForObject returns this id for a Comment.
     */
    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Attendee getAuthor() {
        return author;
    }

    public Date getCreated() {
        return created;
    }
}
