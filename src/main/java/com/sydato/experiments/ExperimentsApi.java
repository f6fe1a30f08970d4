package com.sydato.experiments;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The experiments the backend runs for an app: a JSON object mapping each experiment name to the
 * value (variant) this device gets, e.g. {"app_review": true}.
 */
public interface ExperimentsApi {

    @GET("/service/v5/experiments/")
    Call<HashMap<String, Object>> getExperiments(@Query("app_uid") String appUid);
}
