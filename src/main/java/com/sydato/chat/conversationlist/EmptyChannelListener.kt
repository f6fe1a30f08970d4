/*
 * Implements every ChannelListener callback with an empty body, so subclasses of this open class
 * override only the events they need. Any callback they leave alone ignores its event.
 */
package com.sydato.chat.conversationlist

import com.twilio.chat.Channel
import com.twilio.chat.ChannelListener
import com.twilio.chat.Member
import com.twilio.chat.Message

open class EmptyChannelListener : ChannelListener {
    override fun onMessageAdded(message: Message) {

    }

    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {
    }

    override fun onMessageDeleted(message: Message) {
    }

    override fun onMemberAdded(member: Member) {
    }

    override fun onMemberUpdated(member: Member, updateReason: Member.UpdateReason) {
    }

    override fun onMemberDeleted(member: Member) {
    }

    override fun onTypingStarted(channel: Channel, member: Member) {
    }

    override fun onTypingEnded(channel: Channel, member: Member) {
    }

    override fun onSynchronizationChanged(channel: Channel) {
    }
}
