package com.sydato.persistence.sync;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's schedule on the backend: the sessions in My Schedule and the ad-hoc items
 * (own events and meetings). Each item the backend stores gets a "received" time; a download asks
 * for the items received after a time, an upload answers with the items as stored.
 */
public interface ScheduleSyncApi {

    /**
     * @param since ISO 8601; null for every item
     */
    @BuilderAuthAPI
    @GET("/service/v2/my-schedule-items/")
    Call<List<MyScheduleItem>> getMyScheduleItems(@Query("since") String since);

    @BuilderAuthAPI
    @POST("/service/v2/my-schedule-items/")
    Call<List<MyScheduleItem>> postMyScheduleItems(@Body List<MyScheduleItem> items);

    /**
     * @param since ISO 8601; null for every item
     */
    @BuilderAuthAPI
    @GET("/service/v2/adhoc-schedule-items/")
    Call<List<AdHocScheduleItem>> getAdHocScheduleItems(@Query("since") String since);

    @BuilderAuthAPI
    @POST("/service/v2/adhoc-schedule-items/")
    Call<List<AdHocScheduleItem>> postAdHocScheduleItems(@Body List<AdHocScheduleItem> items);
}
