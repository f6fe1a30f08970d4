package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A text message another member sent.
 */
class TheirTextMessage(message: Message) : TextMessage(message, false)
