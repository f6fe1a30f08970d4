package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The likes of the signed-in user (or, without one, of the device) on the backend. The session
 * token goes as the Authorization header, the device id as "x-gb-sdid".
 */
public interface LikeApi {

    /**
     * Everything the user has liked: {"likes": [ {"content_type", "object_id", "liked"} ... ]}.
     */
    @BuilderAuthAPI
    @GET("/service/v5/likes/")
    Call<GetLikesResponse> getLikes(@Header("Authorization") String sessionToken,
                                    @Header("x-gb-sdid") String deviceId);

    /**
     * Likes a piece of content or takes the like back (see {@link LikePayload}).
     */
    @BuilderAuthAPI
    @POST("/service/v5/likes/")
    Call<ResponseBody> like(@Header("Authorization") String sessionToken,
                            @Header("x-gb-sdid") String deviceId,
                            @Body LikePayload payload);
}
