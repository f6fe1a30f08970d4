package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A message of the conversation as the chat service delivered it.
 */
abstract class BaseMessage(val message: Message) {

    val twilioMessage: Message
        get() = message

    val sid: String
        get() = message.sid

    val messageIndex: Long
        get() = message.messageIndex
}
