package com.sydato.chat.util

import com.google.gson.annotations.SerializedName

/**
 * The body of [ChatApi.createChannel]: the user to chat with, and the guide the chat starts from
 * (left out when null).
 */
class CreateChannelBody(
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("guide_id")
        val guideId: Int?
)
