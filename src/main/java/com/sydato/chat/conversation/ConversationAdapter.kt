/*
 * Turns chat service messages and the user's pending sends into list rows, with each row class
 * tied to a view and layout by a registered delegate. Delivered messages are wrapped according to
 * media and author. A pending row is later swapped in place for the delivered message with the
 * same sid. Other members' rows show an avatar only at the end of that author's run, so appending
 * a message also rebinds the row above it.
 */
package com.sydato.chat.conversation

import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversation.messages.OurImageMessage
import com.sydato.chat.conversation.messages.OurImageMessageInProgress
import com.sydato.chat.conversation.messages.OurTextMessage
import com.sydato.chat.conversation.messages.OurTextMessageInProgress
import com.sydato.chat.conversation.messages.TheirImageMessage
import com.sydato.chat.conversation.messages.TheirTextMessage
import com.sydato.chat.conversation.view.messages.OurImageMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurImageMessageView
import com.sydato.chat.conversation.view.messages.OurTextMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurTextMessageView
import com.sydato.chat.conversation.view.messages.TheirImageMessageView
import com.sydato.chat.conversation.view.messages.TheirTextMessageView
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.twilio.chat.Message

/**
 * Rows of a conversation: sent and received text and photo messages, and the user's messages still being sent.
 */
class ConversationAdapter(private val currentUserIdentity: String) : DelegateAdapter<Any>() {

    init {
        registerDelegate(Delegate(OurTextMessage::class.java, OurTextMessageView::class.java, R.layout.view_our_text_message_item))
        registerDelegate(object : Delegate<TheirTextMessage, TheirTextMessageView>(
                TheirTextMessage::class.java, TheirTextMessageView::class.java, R.layout.view_their_text_message_item) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirTextMessage, TheirTextMessageView>,
                                          item: TheirTextMessage, position: Int, itemCount: Int) {
                super.onBindViewHolder(holder, item, position, itemCount)
                holder.getItemView().setAvatarVisible(endsRunOfAuthor(position))
            }
        })
        registerDelegate(Delegate(OurImageMessage::class.java, OurImageMessageView::class.java, R.layout.view_our_image_message_item))
        registerDelegate(object : Delegate<TheirImageMessage, TheirImageMessageView>(
                TheirImageMessage::class.java, TheirImageMessageView::class.java, R.layout.view_their_image_message_item) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirImageMessage, TheirImageMessageView>,
                                          item: TheirImageMessage, position: Int, itemCount: Int) {
                super.onBindViewHolder(holder, item, position, itemCount)
                holder.getItemView().setAvatarVisible(endsRunOfAuthor(position))
            }
        })
        registerDelegate(Delegate(OurTextMessageInProgress::class.java, OurTextMessageInProgressView::class.java, R.layout.view_our_text_message_in_progress_item))
        registerDelegate(Delegate(OurImageMessageInProgress::class.java, OurImageMessageInProgressView::class.java, R.layout.view_our_image_message_in_progress_item))
    }

    /**
     * True when the row ends a run by one author: it isn't a delivered message, nothing follows
     * it, a pending row follows it, or the next author differs. For authors B, B, A at positions
     * 0, 1, 2, the results are false, true, true.
     */
    private fun endsRunOfAuthor(position: Int): Boolean {
        val current = getItemAt(position) as? BaseMessage ?: return true
        val next = if (position + 1 < itemCount) getItemAt(position + 1) as? BaseMessage else null
        return next == null || next.message.author != current.message.author
    }

    /**
     * Media is checked before authorship, so the current user's photo becomes OurImageMessage.
     * Authorship is plain string equality with the identity given at construction.
     */
    private fun wrap(message: Message): Any {
        val ours = message.author == currentUserIdentity
        return when {
            message.hasMedia() && ours -> OurImageMessage(message)
            message.hasMedia() -> TheirImageMessage(message)
            ours -> OurTextMessage(message)
            else -> TheirTextMessage(message)
        }
    }

    /**
     * Only pending rows give a sid here; every other row gives null.
     */
    private fun sidOfInProgress(item: Any?): String? = when (item) {
        is OurTextMessageInProgress -> item.sid
        is OurImageMessageInProgress -> item.sid
        else -> null
    }

    fun addMessage(message: Message) {
        addItem(wrap(message))
        // The old last row's avatar depends on what follows it. With rows B, B and another B
        // appended, row 1 hides the avatar it showed while it was the list's end.
        if (itemCount > 1) notifyItemChanged(itemCount - 2)
    }

    fun addMessages(messages: List<Message>) {
        addItems(messages.map { wrap(it) })
    }

    fun addMessages(index: Int, messages: List<Message>) {
        // Inserting at index + i keeps the list's order: m1 and m2 added at 0 land at 0 and 1, and
        // the old first row moves to 2.
        messages.forEachIndexed { i, message -> addItem(index + i, wrap(message)) }
    }

    fun addMessageInProgress(message: TextMessageInProgress) {
        addItem(OurTextMessageInProgress(message))
    }

    fun addUploadInProgress(upload: PhotoUploadInProgress) {
        addItem(OurImageMessageInProgress(upload))
    }

    /**
     * A pending row whose sid is still null never equals the non-null sid asked for.
     */
    fun hasMessageInProgressWithSid(sid: String): Boolean {
        return (0 until itemCount).any { sidOfInProgress(getItemAt(it)) == sid }
    }

    fun replaceMessage(message: Message) {
        // When no pending row holds this sid, nothing changes. Otherwise the wrapped message is
        // inserted where the pending row was, so it keeps its place.
        val index = (0 until itemCount).firstOrNull { sidOfInProgress(getItemAt(it)) == message.sid } ?: return
        removeItem(getItemAt(index))
        addItem(index, wrap(message))
    }
}
