package com.sydato.chat.conversationlist

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R as ChatResources
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.databinding.ViewChannelItemBinding
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.Member
import com.twilio.chat.Message

internal class ChannelItemView(
        context: Context,
        attrs: AttributeSet
) : ChameleonGBFrameLayout(
        context,
        attrs
), Bindable<Channel> {

    private val binding =  ViewChannelItemBinding.inflate(LayoutInflater.from(context), this)

    var chatContext: String = "notification_center_messages"

    private var userAttributes: UserMetadata? = null
    private var lastMessage: Message? = null
    private var hasNoMessages: Boolean = false
    private val normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
    private val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    private var isUnread = false

    private var channel: Channel? = null
    var onConversationSelectedListener: (() -> Unit)? = null

    private val channelListener = object : EmptyChannelListener() {
        override fun onMemberUpdated(
                member: Member,
                reason: Member.UpdateReason
        ) {
            super.onMemberUpdated(member, reason)

            refreshView()

            if (channel != null) {
                when (reason) {
                    Member.UpdateReason.ATTRIBUTES -> {
                        fetchUser(channel!!)
                    }
                    else -> { }
                }
            }
        }

        override fun onMessageAdded(message: Message) {
            super.onMessageAdded(message)
            if (this@ChannelItemView.channel == null) return
            fetchLastMessage(this@ChannelItemView.channel!!)
        }

        override fun onSynchronizationChanged(channel: Channel) {
            if (this@ChannelItemView.channel == null) return
            if (channel.sid != this@ChannelItemView.channel!!.sid) return

            fetchUser(channel)
            fetchLastMessage(channel)
            refreshView()
        }
    }

    private fun fetchLastMessage(targetChannel: Channel) {
        targetChannel.messages ?: return

        targetChannel.messages.getLastMessages(
                1,
                object : CallbackListener<List<Message>>() {
                    override fun onSuccess(results: List<Message>) {
                        if (channel != targetChannel) {
                            return
                        }

                        if (results.isNotEmpty()) {
                            lastMessage = results[0]
                        } else {
                            hasNoMessages = true
                            lastMessage = null
                        }

                        refreshView()
                    }
                }
        )
    }

    private fun fetchUser(channel: Channel) {
        if (userAttributes != null) return
        if (channel.members == null) return

        val members = channel.members.membersList

        var otherMember: Member? = null
        for (member in members) {
            if (member.identity != GlobalsUtil.CURRENT_USER!!.id.toString()) {
                otherMember = member
                break
            }
        }

        if (otherMember == null) {
            return
        }
        userAttributes = UserMetadata(otherMember.attributes)
    }

    private fun refreshView() {
        val loading = (lastMessage == null && !hasNoMessages) || userAttributes == null
        binding.loadingSkeleton.setLoading(loading)

        if (loading) {
            setOnClickListener(null)
        } else {
            setOnClickListener {
                ConversationActivity.start(context, this.channel!!.sid, this.chatContext, null)
                onConversationSelectedListener?.invoke()
            }
        }

        if (userAttributes != null) {
            val firstName = UserUtil.getName(userAttributes!!.firstName, userAttributes!!.lastName)
            binding.channelFriendlyName.text = firstName

            binding.chatUserImageView.setUrl(
                    userAttributes!!.avatar,
                    UserUtil.getName(userAttributes!!.firstName, userAttributes!!.lastName)
            )

        } else {
            binding.channelFriendlyName.text = context.getString(ChatResources.string.ANONYMOUS_USER)
        }

        if (lastMessage != null) {

            // If the last message is from us, reset to normal typeface;
            // otherwise compare with the last consumed message index to determine unread status
            if (lastMessage!!.author == GlobalsUtil.CURRENT_USER!!.id.toString()) {
                binding.channelFriendlyName.typeface = normalTypeface
                binding.lastMessageText.typeface = normalTypeface
                binding.channelLastSent.typeface = normalTypeface
            } else {
                val lastReadIndex = channel!!.messages.lastConsumedMessageIndex ?: -1L

                if (lastMessage!!.messageIndex > lastReadIndex) {
                    binding.channelFriendlyName.typeface = mediumTypeface
                    binding.lastMessageText.typeface = mediumTypeface
                    binding.channelLastSent.typeface = mediumTypeface
                } else {
                    binding.channelFriendlyName.typeface = normalTypeface
                    binding.lastMessageText.typeface = normalTypeface
                    binding.channelLastSent.typeface = normalTypeface
                }
            }

            binding.channelLastSent.visibility = View.VISIBLE
            binding.channelLastSent.date = lastMessage!!.dateCreatedAsDate

            if (lastMessage!!.hasMedia()) {
                binding.lastMessageText.text = context.getString(ChatResources.string.IMAGE)
            } else {
                binding.lastMessageText.text = lastMessage!!.messageBody
            }
        } else {
            binding.lastMessageText.text = null
            binding.channelLastSent.visibility = View.GONE
        }
    }

    override fun bindObject(item: Channel) {
        // Remove listener from old channel if present
        channel?.let {
            it.removeListener(channelListener)
        }

        channel = item
        userAttributes = null
        isUnread = false
        hasNoMessages = false
        setOnClickListener(null)

        fetchUser(item)

        channel!!.addListener(channelListener)

        if (item.messages != null) {
            fetchLastMessage(item)
        }

        refreshView()
    }
}
