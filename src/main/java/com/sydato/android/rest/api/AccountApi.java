/*
 * Declares the account endpoints as Retrofit calls. Each method only describes a request, and the
 * caller runs the Call it returns. Methods that act on the signed-in user take the session token
 * as the Authorization header, while the password reset takes a body the caller has already built.
 */
package com.sydato.android.rest.api;

import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/** Retrofit 2 account endpoints of the app's backend: password reset and change, email verification, profile read and update. */
public interface AccountApi {

    /**
     * The caller builds the request body that carries the email. No Authorization header is sent.
     */
    @POST("/service/v2/reset-password/")
    Call<ResponseBody> resetPassword(@Body RequestBody email);

    /**
     * The old and new passwords are sent as form-encoded fields.
     */
    @BuilderAuthAPI
    @FormUrlEncoded
    @POST("/service/v2/change-password/")
    Call<ResponseBody> changePassword(@Header("Authorization") String sessionToken,
                                      @Field("old_password") String oldPassword,
                                      @Field("new_password") String newPassword);

    @BuilderAuthAPI
    @POST("/service/v2/send-email-verification/")
    Call<ResponseBody> sendEmailVerification(@Header("Authorization") String sessionToken);

    /**
     * Patches the same users path as CreateUserApi.updateUser. Retrofit leaves out a null avatar
     * part.
     */
    @BuilderAuthAPI
    @Multipart
    @PATCH("/service/v2/users/{user_id}/")
    Call<SaveProfileResponse> updateCurrentUser(@Header("Authorization") String sessionToken,
                                                @Path("user_id") int userId,
                                                @PartMap Map<String, RequestBody> fields,
                                                @Part MultipartBody.Part avatar);

    /**
     * No user id is passed; the backend reads the profile of the user the token belongs to.
     */
    @BuilderAuthAPI
    @GET("/service/v2/user-profile/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String sessionToken);
}
