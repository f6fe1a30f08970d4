package com.sydato.android.schedule

import okhttp3.ResponseBody
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Answers to meeting invitations of ad hoc sessions. The invitation is named by its server id;
 * on success the server marks it accepted or declined, and the caller updates the local copy.
 */
interface MeetingInvitationApi {

    @BuilderAuthAPI
    @GET("/service/v2/meeting-invitations/")
    fun getMeetingInvitations(@Query("meeting") meetingId: Int): Call<List<MeetingInvitation>>

    @BuilderAuthAPI
    @POST("/service/v2/meeting-invitations/{id}/accept/")
    fun acceptInvite(@Path("id") invitationId: Long): Call<ResponseBody>

    @BuilderAuthAPI
    @POST("/service/v2/meeting-invitations/{id}/reject/")
    fun rejectInvite(@Path("id") invitationId: Long): Call<ResponseBody>
}
