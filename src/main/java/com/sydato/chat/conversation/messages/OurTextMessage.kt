package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A text message the signed-in user sent.
 */
class OurTextMessage(message: Message) : TextMessage(message, true)
