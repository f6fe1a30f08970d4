package com.sydato.android.admin.notifications.util;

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
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The builder's notifications of a guide, for admins: list (paginated), create, update and delete.
 */
public interface NotificationApi {

    /**
     * The first page of the guide's notifications.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_MESSAGE_USERS)
    @GET("/service/v2/notifications/")
    Call<PaginatedResponse<Notification>> getNotifications(@Query("guide") long guideId);

    /**
     * A further page, by the next link of the previous page.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_MESSAGE_USERS)
    @GET
    Call<PaginatedResponse<Notification>> getNotifications(@Url String pageUrl);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_MESSAGE_USERS)
    @POST("/service/v2/notifications/")
    Call<ResponseBody> createNotification(@Body Notification notification);

    /**
     * @param patch only the fields that change
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_MESSAGE_USERS)
    @PATCH("/service/v2/notifications/{id}/")
    Call<ResponseBody> updateNotification(@Path("id") int id, @Body Notification patch);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_MESSAGE_USERS)
    @DELETE("/service/v2/notifications/{id}/")
    Call<ResponseBody> deleteNotification(@Path("id") int id);
}
