/*
 * Base for image chat messages: it reads width and height from the message's "image" JSON
 * attribute, sets both to -1 when that attribute is absent, and exposes the message's media.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

abstract class ImageMessage(
        message: Message
) : BaseMessage(message) {

    val width: Int
    val height: Int

    init {
        if(!message.attributes.has("image")) {
            height = -1
            width = -1
        } else {
            val data = message.attributes.getJSONObject("image")
            height = data.getInt("height")
            width = data.getInt("width")
        }

    }

    val media: Message.Media
        get() = message.media

}
