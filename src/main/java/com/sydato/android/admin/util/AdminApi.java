package com.sydato.android.admin.util;

import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.UsesGuidePermissions;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Guide-level admin requests to the builder: publishing and the guide's status and service level.
 */
public interface AdminApi {

    /**
     * Queues the guide's current draft for publishing.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.GUIDE_PUBLISH)
    @POST("/service/v2/guides/{guide_id}/publish/")
    Call<ResponseBody> publish(@Path("guide_id") int guideId);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN)
    @GET("/service/v2/guides/{guide_id}/publish-status/")
    Call<PublishStatus> getPublishStatus(@Path("guide_id") int guideId);

    @BuilderAuthAPI @UsesGuidePermissions(permissions = GBPermission.MOBILE_ADMIN)
    @GET("/service/v2/guides/{guide_id}/service-level/")
    Call<ServiceLevel> getSubscriptionLevel(@Path("guide_id") int guideId);
}
