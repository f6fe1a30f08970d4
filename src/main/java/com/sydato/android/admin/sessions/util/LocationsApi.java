package com.sydato.android.admin.sessions.util;

import com.sydato.models.GBPermission;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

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
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET("/service/v2/locations/")
    Call<PaginatedResponse<Location>> getLocations(@Query("guide") int guideId);

    /**
     * A further page, by the next link of the previous page.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET
    Call<PaginatedResponse<Location>> getLocations(@Url String pageUrl);

    /**
     * The first page of the guide's locations that match the query.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET("/service/v2/locations/")
    Call<PaginatedResponse<Location>> searchLocations(@Query("guide") int guideId, @Query("search") String query);

    /**
     * A further page of a search, by the next link of the previous page. The link is followed as
     * given, so the session's token is sent with it.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET
    Call<PaginatedResponse<Location>> searchLocations(@Url String pageUrl, @Header("Authorization") String jwt);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET("/service/v2/locations/{id}/")
    Call<Location> getLocation(@Path("id") int locationId);
}
