/*
 * Binds conversation channels into ChannelItemView rows and gives each row the adapter's chat
 * context and selection callback.
 */
package com.sydato.chat.conversationlist

import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.chat.R as ChatResources
import com.twilio.chat.Channel

internal class ConversationListAdapter : BindableAdapter<Channel, ChannelItemView>(ChatResources.layout.view_channel_item_item) {

    var onConversationSelectedListener: (() -> Unit)? = null
    var chatContext: String = "notification_center_messages"

    override fun onBindBindableViewHolder(
            bindableViewHolder: BindableViewHolder<Channel, ChannelItemView>,
            data: Channel
    ) {
        // Both values are read at bind time, so a later change reaches only rows bound after it.
        super.onBindBindableViewHolder(bindableViewHolder, data)
        bindableViewHolder.itemView.chatContext = chatContext
        bindableViewHolder.itemView.onConversationSelectedListener = onConversationSelectedListener
    }
}
