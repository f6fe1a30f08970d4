package com.sydato.chat.util

import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The chat endpoints of the app's backend. Both act for the signed-in user.
 */
interface ChatApi {

    /**
     * An access token of the chat service for the signed-in user.
     */
    @BuilderAuthAPI
    @GET("/service/v5/chat/token/")
    fun getToken(): Call<ChatTokenResponse>

    /**
     * Makes (or finds) the one-to-one channel between the signed-in user and another user, and
     * answers with its sid.
     */
    @BuilderAuthAPI
    @POST("/service/v5/chat/channels/")
    fun createChannel(@Body body: CreateChannelBody): Call<CreateChannelResponse>
}
