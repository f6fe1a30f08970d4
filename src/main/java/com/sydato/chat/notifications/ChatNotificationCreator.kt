/*
 * Posts a system notification for one chat message, identified by its channel SID and message
 * index. Control passes through a chain of asynchronous callbacks. First the ChatClient is
 * obtained from ChatManager, then the channel is loaded and the code waits for it to fully
 * synchronize. Next the message is fetched by index, the sender's metadata is resolved, and the
 * notification is posted. If any step fails, nothing is posted: the ChatManager failure callbacks
 * are empty and each CallbackListener overrides only onSuccess. notificationId serves as both the
 * notification ID and the PendingIntent request code, so posting again with the same ID replaces
 * the earlier notification.
 */
package com.sydato.chat.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.persistence.buildType.Build
import com.sydato.util.NotificationChannelManager
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.Message
import com.twilio.chat.User

class ChatNotificationCreator(
    private val context: Context,
    private val channelSid: String,
    private val messageIndex: Long,
    private val notificationId: Int
) {
    fun makeNotification() {
        ChatManager.get(context, object : ChatManager.ChatClientCallback {
            override fun onChatClient(client: ChatClient) {
                onChatClientFetched(client)
            }

            override fun onChatNotInitialized() {
                // no-op
            }

            override fun onError() {
                // no-op
            }

        })
    }

    private fun onChatClientFetched(chatClient: ChatClient) {
        chatClient.channels.getChannel(channelSid, object : CallbackListener<Channel>() {

            override fun onSuccess(channel: Channel) {
                this@ChatNotificationCreator.onChannelFetched(chatClient, channel)
            }
        })
    }

    private fun onChannelFetched(chatClient: ChatClient, channel: Channel) {
        // A channel that is not yet fully synchronized gets a listener that waits for status ALL.
        // The listener then removes itself so it fires only once, and calls this method again,
        // which now takes the fetch branch.
        if (channel.synchronizationStatus != Channel.SynchronizationStatus.ALL) {
            channel.addListener(object : EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                        channel.removeListener(this);
                        onChannelFetched(chatClient, channel)
                    }
                }
            })
        } else {
            // messageIndex is the channel-local position passed to the constructor.
            channel.messages.getMessageByIndex(messageIndex, object : CallbackListener<Message>() {
                override fun onSuccess(message: Message) {
                    onMessageFetched(chatClient, channel, message)
                }
            })
        }
    }

    private fun onMessageFetched(chatClient: ChatClient, channel: Channel, message: Message) {
        // Sender details come from the member's attributes when they match UserMetadata. Otherwise
        // the member's User is fetched and its attributes are tried instead.
        if (UserMetadata.matches(message.member.attributes)) {
            val user = UserMetadata(message.member.attributes)
            showNotification(user, message, channel.sid)
        } else {
            // If the fetched user's attributes also fail to match, no notification is posted.
            message.member.getAndSubscribeUser(object : CallbackListener<User>() {
                override fun onSuccess(user: User) {
                    if (UserMetadata.matches(user.attributes)) {
                        showNotification(
                            memberMetadata = UserMetadata(user.attributes),
                            message = message,
                            channelSid = channel.sid
                        )
                    }
                }
            })
        }
    }

    private fun showNotification(
        memberMetadata: UserMetadata?,
        message: Message,
        channelSid: String
    ) {
        // Null metadata falls back to the localized anonymous label. Otherwise the name is built
        // from the first and last name.
        val memberName = if (memberMetadata == null) {
            context.getString(R.string.ANONYMOUS_USER)
        } else {
            UserUtil.getName(memberMetadata.firstName, memberMetadata.lastName)
        }
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(
            context,
            NotificationChannelManager.getMessagesChannelId()
        )
        notificationBuilder.setContentTitle(
            context.getString(
                R.string.CHAT_PUSH_NOTIFICATION_TITLE,
                memberName
            )
        )
        // A message with media shows the IMAGE string instead of its text body.
        notificationBuilder.setContentText(
            if (message.hasMedia()) context.getString(R.string.IMAGE) else message.messageBody
        )
        // The small icon depends on the build type reported by Build.isNormal.
        notificationBuilder.setSmallIcon(
            if (Build.isNormal(context)) R.drawable.ic_g_notification else R.drawable.ic_notification_calendar
        )
        notificationBuilder.setAutoCancel(true)
        // Tapping opens the conversation with chat context "notification" and no guide ID.
        // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE stops the receiving
        // side from changing its extras.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                notificationId,
                ConversationActivity.getIntent(context, channelSid, "notification", null),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

}
