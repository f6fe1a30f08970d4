package com.sydato.chat.util

import com.google.gson.annotations.SerializedName

/**
 * The answer to [ChatApi.getToken]: the chat service's access token for the signed-in user.
 */
class ChatTokenResponse(
        @SerializedName("token")
        val token: String?
)
