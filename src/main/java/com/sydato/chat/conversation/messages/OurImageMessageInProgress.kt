/*
 * Adapts a PhotoUploadInProgress into a conversation row. Each property reads through to the
 * upload on every access, listeners attach to the upload itself, and retry sends it again.
 * ConversationAdapter matches its nullable sid against delivered messages.
 */
package com.sydato.chat.conversation.messages

import com.sydato.chat.util.PhotoUploadInProgress
import java.io.File

/**
 * Conversation row of a photo the signed-in user is still uploading.
 */
class OurImageMessageInProgress(val inProgress: PhotoUploadInProgress) {

    val image: File
        get() = inProgress.image

    val height: Int
        get() = inProgress.height

    val width: Int
        get() = inProgress.width

    val sid: String?
        get() = inProgress.sid

    fun addListener(listener: PhotoUploadInProgress.Listener) = inProgress.addListener(listener)

    fun removeListener(listener: PhotoUploadInProgress.Listener) = inProgress.removeListener(listener)

    fun retry() = inProgress.send()
}
