package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A photo another member sent.
 */
class TheirImageMessage(message: Message) : ImageMessage(message)
