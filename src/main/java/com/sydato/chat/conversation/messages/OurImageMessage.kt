package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A photo the signed-in user sent.
 */
class OurImageMessage(message: Message) : ImageMessage(message)
