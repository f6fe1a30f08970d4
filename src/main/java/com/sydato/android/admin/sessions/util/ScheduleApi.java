package com.sydato.android.admin.sessions.util;

import com.sydato.models.GBPermission;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The builder's schedule sessions of a guide, for the admin session list and editor.
 */
public interface ScheduleApi {

    /**
     * The first page of the guide's sessions starting between the two yyyy-MM-dd days.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET("/service/v2/sessions/")
    Call<PaginatedResponse<Session>> getSessions(@Query("guide") int guideId, @Query("start_date") String startDate, @Query("end_date") String endDate);

    /**
     * A further page, by the next link of the previous page.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET
    Call<PaginatedResponse<Session>> getSessions(@Url String pageUrl);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @GET("/service/v2/sessions/")
    Call<PaginatedResponse<Session>> searchSessions(@Query("guide") int guideId, @Query("search") String query);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @DELETE("/service/v2/sessions/{id}/")
    Call<ResponseBody> deleteSession(@Path("id") int sessionId);

    /**
     * Sends only the fields set in the given session.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN_EDIT_SESSIONS)
    @PATCH("/service/v2/sessions/{id}/")
    Call<ResponseBody> updateSession(@Path("id") int sessionId, @Body Session session);
}
