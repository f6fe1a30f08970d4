package com.sydato.attendees.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens a one-to-one chat with another user: the chat screen that finds or makes the channel
 * with that user by id (CreateChatByIdActivity) and then shows the conversation.
 */
class SendMessageUtil {
    companion object {
        private const val CREATE_CHAT_ACTIVITY = "com.sydato.chat.createchat.CreateChatByIdActivity"
        private const val CHAT_CONTEXT_ATTENDEES = "attendees"

        /**
         * Starts the chat with [userId] from the attendees module. A [guideId] below zero (no
         * guide open) is left out, so the chat is not tied to a guide.
         */
        fun sendMessage(userId: Int, guideId: Long, context: Context) {
            val intent = Intent().setClassName(context, CREATE_CHAT_ACTIVITY).apply {
                putExtra("userId", userId)
                putExtra("chatContext", CHAT_CONTEXT_ATTENDEES)
                if (guideId >= 0) {
                    putExtra("guideId", guideId.toInt())
                }
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
