/*
 * Both calls identify the rated item by guide, object id and content type; getRatings sends them
 * as query parameters, rate as form fields alongside the rating.
 */
package com.sydato.android.network;

import com.sydato.android.model.Ratings;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Retrofit 2 ratings of guide items (sessions, places, ...): the totals, and rating one item 1 to 5. */
public interface RateApi {

    @GET("/service/v2/ratings/")
    Call<Ratings> getRatings(@Query("guide") String productIdentifier, @Query("object_id") long objectId,
                             @Query("content_type") String contentType);

    /**
     * Form-encoded, so every argument travels in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("/service/v2/ratings/")
    Call<Ratings> rate(@Field("rating") int rating, @Field("object_id") long objectId,
                       @Field("content_type") String contentType, @Field("guide") String productIdentifier);
}
