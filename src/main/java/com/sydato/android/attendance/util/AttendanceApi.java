/*
 * Retrofit declarations of the attendance endpoints, each returning an unstarted Call that the
 * caller must execute or enqueue. Only validateAttendee and registerUser carry BuilderAuthAPI; the
 * other three calls go out without that marking.
 */
package com.sydato.android.attendance.util;

import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.attendance.model.SendMagicLinkBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest;
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** Guide attendance: access checks of invite-only guides, magic sign-in links, attendee registration. */
public interface AttendanceApi {

    /**
     * The raw ResponseBody comes back unparsed, and the caller decides what it means.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/validate-attendee/")
    Call<ResponseBody> validateAttendee(@Path("guide_id") int guideId);

    @POST("/service/v5/guides/{guide_id}/validate-attendee-email/")
    Call<ResponseBody> validateAttendeeEmail(@Path("guide_id") int guideId, @Body ValidateEmailBody body);

    @POST("/service/v5/magic-links/")
    Call<ResponseBody> sendMagicLinkEmail(@Body SendMagicLinkBody body);

    /**
     * Unlike the call that sends the link, validation returns a typed
     * ValidateMagicLinkTokenResponse built by the Retrofit converter.
     */
    @POST("/service/v5/magic-links/validate/")
    Call<ValidateMagicLinkTokenResponse> validateMagicLinkToken(@Body ValidateMagicLinkTokenRequest body);

    @BuilderAuthAPI
    @POST("/service/v5/attendees/register/")
    Call<RegisterUserResponse> registerUser(@Body RegisterUserBody body);
}
