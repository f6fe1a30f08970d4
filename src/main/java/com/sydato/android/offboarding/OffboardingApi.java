package com.sydato.android.offboarding;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Whether the backend retires this app in favour of the Guidebook app. The app is identified by
 * the headers every request carries.
 */
public interface OffboardingApi {

    /**
     * The offboarding state of the app: a gb:// url to open the user's content in the Guidebook
     * app while the app is being retired, none otherwise.
     */
    @GET("/service/v5/offboarding/")
    Call<OffboardingResponse> checkOffboardingStatus();
}
