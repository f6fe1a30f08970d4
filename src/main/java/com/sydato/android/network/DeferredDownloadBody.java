package com.sydato.android.network;

import com.google.gson.annotations.SerializedName;

/**
 * Body of {@link DeferredDownloadApi#enqueueDeferredDownload}: what points to the guide to queue
 * (the referrer, e.g. a guide id, and the variable part such as a space uid) and, when known, the
 * campaign and source it came from. Null values are left out of the JSON.
 */
public class DeferredDownloadBody {

    @SerializedName("referrer")
    private final String referrer;

    @SerializedName("variable_id")
    private final String variableId;

    @SerializedName("campaign")
    private final String campaign;

    @SerializedName("source")
    private final String source;

    public DeferredDownloadBody(String referrer, String variableId, String campaign, String source) {
        this.referrer = referrer;
        this.variableId = variableId;
        this.campaign = campaign;
        this.source = source;
    }
}
