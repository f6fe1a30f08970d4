package com.sydato.chat.util

import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import com.twilio.chat.ProgressListener
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A photo of the signed-in user being sent to a channel as a media message, shown until the sent
 * message arrives in the conversation. The message's attributes carry the photo's size as
 * `"image": {"height": h, "width": w}` when both are known (not -1). Once the channel has accepted
 * it, [sid] is the sid of the sent message.
 */
class PhotoUploadInProgress(
        private val channel: Channel,
        val image: File,
        val height: Int,
        val width: Int
) {

    /**
     * Follows the upload; callbacks may come on any thread.
     */
    interface Listener {
        fun onStarted()

        /**
         * The part of the photo uploaded so far, from 0 to 1.
         */
        fun onProgress(progress: Float)

        /**
         * Every byte is uploaded; the message is being sent.
         */
        fun onCompleted()

        /**
         * The photo could not be sent; [send] tries again.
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
     * Uploads the photo and sends it; after an error, does so again. Does nothing once it has been
     * sent.
     */
    fun send() {
        if (sid != null) return

        val stream = try {
            FileInputStream(image)
        } catch (e: IOException) {
            fail()
            return
        }
        val size = image.length()

        channel.messages.sendMessage(stream, attributes(), object : ProgressListener() {
            override fun onStarted() {
                listeners.forEach { it.onStarted() }
            }

            override fun onProgress(bytes: Long) {
                val progress = if (size > 0) (bytes.toFloat() / size).coerceIn(0f, 1f) else 0f
                listeners.forEach { it.onProgress(progress) }
            }

            override fun onCompleted(mediaSid: String?) {
                listeners.forEach { it.onCompleted() }
            }
        }, object : CallbackListener<Message>() {
            override fun onSuccess(result: Message) {
                closeQuietly(stream)
                sid = result.sid
            }

            override fun onError(errorInfo: ErrorInfo) {
                closeQuietly(stream)
                fail()
            }
        })
    }

    private fun attributes(): JSONObject {
        val attributes = JSONObject()
        if (height != -1 && width != -1) {
            attributes.put("image", JSONObject().put("height", height).put("width", width))
        }
        return attributes
    }

    private fun fail() {
        listeners.forEach { it.onError() }
    }

    private fun closeQuietly(stream: FileInputStream) {
        try {
            stream.close()
        } catch (e: IOException) {
            // Nothing was written through it.
        }
    }
}
