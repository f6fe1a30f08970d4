package com.sydato.android.network;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;
import com.sydato.models.ServerResponseImpl;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Retrofit 1 interface (made by {@link com.sydato.rest.ApiUtil#newApi}) of the account endpoints
 * of the app's backend. Calls are synchronous and throw {@link retrofit.RetrofitError}. The user's
 * JWT goes in the Authorization header as it is.
 */
public interface AccountApi {

    String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Signs in with a provider's credentials, sent as a form (see Credentials#toQuery).
     */
    @POST("/api/login/{provider}/")
    UserSignInResponse getSession(@Path("provider") String provider, @Body TypedOutput credentials);

    /**
     * Trades the token of a session from before JWTs for a JWT of the same user. The body is sent
     * empty.
     */
    @POST("/api/token/jwt/")
    UserSignInResponse getJwt(@Header(HEADER_AUTHORIZATION) String token, @Body String emptyBody);

    /**
     * Ends the session of the given JWT. The body is sent empty.
     */
    @POST("/api/logout/")
    ServerResponseImpl logout(@Header(HEADER_AUTHORIZATION) String jwt, @Body String emptyBody);

    /**
     * Links the account a third-party provider vouches for (its credentials in query-string form)
     * to the signed-in user of this app.
     */
    @Multipart
    @POST("/api/linked-accounts/")
    LinkAccountResponse linkAccount(@Header(HEADER_AUTHORIZATION) String jwt,
                                    @Part("provider") TypedString provider,
                                    @Part("guidebook_key") TypedString guidebookKey,
                                    @Part("credentials") TypedString credentials);

    @DELETE("/api/linked-accounts/{provider}/{accountId}/")
    Response unlinkAccount(@Header(HEADER_AUTHORIZATION) String jwt,
                           @Path("provider") String provider,
                           @Path("accountId") String accountId);

    /**
     * The capacity and registration count of a limited-capacity event.
     */
    @GET("/api/events/{eventId}/status/")
    EventLimitedSync getEventStatus(@Path("eventId") String eventId);

    /**
     * The user's registrations for the limited-capacity events of a guide.
     */
    @GET("/api/guides/{guideId}/schedule-connections/")
    ScheduleConnectionsResponse getScheduleConnections(@Path("guideId") String guideId,
                                                       @Header(HEADER_AUTHORIZATION) String jwt);
}
