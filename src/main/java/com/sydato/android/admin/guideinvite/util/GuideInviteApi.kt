package com.sydato.android.admin.guideinvite.util

import com.google.gson.annotations.SerializedName
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.models.GBPermission
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.UsesGuidePermissions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The builder's guide invitations: the groups an invitee can join, and sending an invitation. */
interface GuideInviteApi {

    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE])
    @GET("/service/v2/guides/{guide_id}/groups/")
    fun getGroups(@Path("guide_id") guideId: Int): Call<List<AdminInviteGroup>>

    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE])
    @POST("/service/v2/guides/{guide_id}/invitations/")
    fun sendInvite(@Path("guide_id") guideId: Int, @Body invite: InviteRequest): Call<ResponseBody>

    /** A custom intro and contact email are sent only when the invite is customized. */
    class InviteRequest(
        @SerializedName("email") val email: String,
        @SerializedName("groups") val groups: List<Int>,
        @SerializedName("custom_intro") val customIntro: String?,
        @SerializedName("contact_email") val contactEmail: String?
    )
}
