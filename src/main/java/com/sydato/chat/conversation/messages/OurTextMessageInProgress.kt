package com.sydato.chat.conversation.messages

import com.sydato.chat.util.TextMessageInProgress

/**
 * Conversation row of a text message the signed-in user is still sending.
 */
class OurTextMessageInProgress(val inProgress: TextMessageInProgress) {

    val text: String
        get() = inProgress.text

    val sid: String?
        get() = inProgress.sid

    fun addListener(listener: TextMessageInProgress.Listener) = inProgress.addListener(listener)

    fun removeListener(listener: TextMessageInProgress.Listener) = inProgress.removeListener(listener)

    fun retry() = inProgress.send()
}
