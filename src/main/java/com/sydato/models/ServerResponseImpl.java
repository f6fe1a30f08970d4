package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a request that returns no data of its own, only whether it worked and an optional
 * message.
 */
public class ServerResponseImpl {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
