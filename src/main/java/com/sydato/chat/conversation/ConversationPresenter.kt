/*
 * Drives the conversation screen through its View callbacks. After onChannelFetched it listens to
 * that channel, forwards new messages and other members' typing, and ends the screen when the
 * current user is removed. Each send puts a pending row in the view, starts the send, scrolls and
 * records metrics. The identity, context and guide id are set beforehand.
 */
package com.sydato.chat.conversation

import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.AnalyticsTrackerMetrics
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.chat.util.UserMetadata
import com.twilio.chat.Channel
import com.twilio.chat.Member
import com.twilio.chat.Message
import java.io.File

/**
 * Logic of the conversation screen: follows the channel's messages and typing, sends text and photos, reports them.
 */
class ConversationPresenter(private val metrics: AnalyticsTrackerMetrics, private val view: View) {

    interface View {
        fun showRemovedFromChannelMessageThenFinish()
        fun addPendingMessage(message: TextMessageInProgress)
        fun addPendingImageMessage(uploadInProgress: PhotoUploadInProgress)
        fun addMessage(message: Message)
        fun setOtherUser(userMetadata: UserMetadata)
        fun setUserTyping(isTyping: Boolean)
        fun showUnknownError()
        fun scrollToBottom()
    }

    /**
     * Null before onChannelFetched and after shutDown; while it is null, sends show an error and
     * typing is not signalled.
     */
    private var channel: Channel? = null
    private var chatContext: String? = null
    private var guideId: Int? = null
    private var currentUserIdentity: String? = null

    /**
     * Typing from the current user is ignored, and only the current user's removal ends the
     * screen. While no identity is set, every member counts as another user.
     */
    private val channelListener = object : EmptyChannelListener() {
        override fun onMessageAdded(message: Message) {
            view.addMessage(message)
        }

        override fun onTypingStarted(channel: Channel, member: Member) {
            if (member.identity != currentUserIdentity) view.setUserTyping(true)
        }

        override fun onTypingEnded(channel: Channel, member: Member) {
            if (member.identity != currentUserIdentity) view.setUserTyping(false)
        }

        override fun onMemberDeleted(member: Member) {
            if (member.identity == currentUserIdentity) onUserRemovedFromChannel()
        }
    }

    fun setChatContext(chatContext: String?) {
        this.chatContext = chatContext
    }

    fun setGuideId(guideId: Int) {
        this.guideId = guideId
    }

    fun setCurrentUserIdentity(identity: String) {
        currentUserIdentity = identity
    }

    fun onChannelFetched(channel: Channel) {
        // Detaching from any previous channel first keeps a refetch from feeding the view twice.
        // The other user is the first member besides the current user whose attributes match
        // UserMetadata; if there is none, setOtherUser isn't called.
        this.channel?.removeListener(channelListener)
        this.channel = channel
        channel.addListener(channelListener)
        channel.members.membersList
                .firstOrNull { it.identity != currentUserIdentity && UserMetadata.matches(it.attributes) }
                ?.let { view.setOtherUser(UserMetadata(it.attributes)) }
    }

    fun onUserRemovedFromChannel() {
        view.showRemovedFromChannelMessageThenFinish()
    }

    fun onComposerTextChanged(text: String) {
        if (text.isNotBlank()) channel?.typing()
    }

    fun sendMessage(text: String) {
        val channel = channel
        // Blank text returns before the channel check, so it shows no error. Trimming sends '  hi
        // ' as 'hi'.
        if (text.isBlank()) return
        if (channel == null) {
            view.showUnknownError()
            return
        }
        val message = TextMessageInProgress(channel, text.trim())
        view.addPendingMessage(message)
        message.send()
        view.scrollToBottom()
        // Recorded after send() is called, without checking its outcome; mime type and size are
        // null for text.
        metrics.messageSent(channel.sid, chatContext, guideId, null, null)
    }

    fun sendMediaMessage(file: File, mimeType: String, size: Long, height: Int, width: Int) {
        val channel = channel
        if (channel == null) {
            view.showUnknownError()
            return
        }
        val upload = PhotoUploadInProgress(channel, file, height, width)
        view.addPendingImageMessage(upload)
        upload.send()
        view.scrollToBottom()
        metrics.messageSent(channel.sid, chatContext, guideId, mimeType, size)
    }

    fun shutDown() {
        channel?.removeListener(channelListener)
        channel = null
    }
}
