package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * An interest attendees of a guide can pick, used to filter attendees and suggest connections.
 */
public class Interest {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
