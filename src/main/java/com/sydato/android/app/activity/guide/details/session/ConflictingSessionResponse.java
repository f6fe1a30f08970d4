package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

/** The session whose registration conflicts in time with the one requested. */
public class ConflictingSessionResponse {

    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
