package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of {@link BillingApi#ping}: the id of the ping that was taken (the {@code id} of the sent
 * {@link PingData}), so that stored ping can be deleted.
 */
public class PingResponse {

    @SerializedName("id")
    private String id;

    public PingResponse(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
