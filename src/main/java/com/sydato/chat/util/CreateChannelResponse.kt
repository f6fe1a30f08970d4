package com.sydato.chat.util

import com.google.gson.annotations.SerializedName

/**
 * The answer to [ChatApi.createChannel]: the sid of the channel.
 */
class CreateChannelResponse(
        @SerializedName("sid")
        val sid: String
)
