package com.sydato.android.admin.sessions.util;

import com.sydato.models.PaginatedResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The builder's locations of a guide, for the admin session editor.
 */
public interface LocationsApi {

    /**
     * The first page of the guide's locations.
     */
    @GET("/service/v2/locations/")
    Call<PaginatedResponse<Location>> getLocations(@Query("guide") int guideId);

    /**
     * A further page, by the next link of the previous page.
     */
    @GET
    Call<PaginatedResponse<Location>> getLocations(@Url String pageUrl);

    /**
     * The first page of the guide's locations that match the query.
     */
    @GET("/service/v2/locations/")
    Call<PaginatedResponse<Location>> searchLocations(@Query("guide") int guideId, @Query("search") String query);

    /**
     * A further page of a search, by the next link of the previous page. The link is followed as
     * given, so the session's token is sent with it.
     */
    @GET
    Call<PaginatedResponse<Location>> searchLocations(@Url String pageUrl, @Header("Authorization") String jwt);

    @GET("/service/v2/locations/{id}/")
    Call<Location> getLocation(@Path("id") int locationId);
}
