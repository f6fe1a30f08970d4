package com.sydato.android.offboarding;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to {@link OffboardingApi#checkOffboardingStatus()}.
 */
public class OffboardingResponse {

    /**
     * The gb:// url that opens the app's content in the Guidebook app; null or empty when the app
     * is not being offboarded.
     */
    @SerializedName("gb_url")
    private String gbUrl;

    public String getGbUrl() {
        return gbUrl;
    }
}
