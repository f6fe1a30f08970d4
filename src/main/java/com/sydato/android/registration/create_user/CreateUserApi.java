package com.sydato.android.registration.create_user;

import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/** Retrofit 2 endpoints that create an account, or finish one the backend already has. */
public interface CreateUserApi {

    /**
     * Creates an account from a provider's credentials and the profile typed in; answers like a
     * sign-in. The avatar part may be null.
     */
    @Multipart
    @POST("/service/v2/users/")
    Call<UserSignInResponse> createUser(@PartMap Map<String, RequestBody> fields,
                                        @Part MultipartBody.Part avatar);

    /**
     * Completes the profile of the signed-in user, or replaces a temporary password.
     */
    @Multipart
    @PATCH("/service/v2/users/{user_id}/")
    Call<User> updateUser(@Header("Authorization") String jwt,
                          @Path("user_id") int userId,
                          @PartMap Map<String, RequestBody> fields,
                          @Part MultipartBody.Part avatar);
}
