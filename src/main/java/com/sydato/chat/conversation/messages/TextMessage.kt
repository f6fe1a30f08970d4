package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A text message; [isOurs] when the signed-in user wrote it.
 */
abstract class TextMessage(message: Message, val isOurs: Boolean) : BaseMessage(message) {

    val text: String
        get() = message.messageBody ?: ""
}
