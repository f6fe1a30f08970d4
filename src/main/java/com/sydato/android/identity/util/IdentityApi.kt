package com.sydato.android.identity.util

import com.sydato.models.Attendee
import com.sydato.models.Invitation
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The backend's endpoints for scanned attendee identity codes; they act for the signed-in user. */
interface IdentityApi {

    /** The signed-in user's own identity card for the guide, with the value of their QR badge. */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/identities/me/")
    fun getMyIdentity(@Path("guide_id") guideId: Int): Call<GuidebookIdPayloadResponse>

    /** The attendee whose identity code [identityId] was scanned in the guide, with their connection status. */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/identities/{identity_id}/")
    fun getAttendee(@Path("guide_id") guideId: Int, @Path("identity_id") identityId: String): Call<Attendee>

    /** Asks the attendee behind the scanned code to connect; answers with the invitation made. */
    @BuilderAuthAPI
    @POST("/service/v5/guides/{guide_id}/identities/{identity_id}/connect/")
    fun connect(@Path("guide_id") guideId: Int, @Path("identity_id") identityId: String): Call<Invitation>
}
