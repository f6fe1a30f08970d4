package com.sydato.chat.util

import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A text message of the signed-in user on its way to a channel, shown until the sent message
 * arrives in the conversation. Once the channel has accepted it, [sid] is the sid of the sent
 * message, by which the conversation replaces this placeholder with it.
 */
class TextMessageInProgress(
        private val channel: Channel,
        val text: String
) {

    interface Listener {
        /**
         * The message could not be sent; [send] tries again.
         */
        fun onError()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * The sid of the sent message; null until the channel has accepted it.
     */
    var sid: String? = null
        private set

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Sends the message; after an error, sends it again. Does nothing once it has been sent.
     */
    fun send() {
        if (sid != null) return
        channel.messages.sendMessage(text, JSONObject(), object : CallbackListener<Message>() {
            override fun onSuccess(result: Message) {
                sid = result.sid
            }

            override fun onError(errorInfo: ErrorInfo) {
                listeners.forEach { it.onError() }
            }
        })
    }
}
