/*
 * Turns a chat deep link into an Intent. validateInternal rejects URIs that lack the chat host or
 * a usable channel or user, parseLaunchObject parses the string into a Uri, and getLaunchIntent
 * picks the screen from the current user and the query parameters.
 */
package com.sydato.chat.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.createchat.CreateChatByIdActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.router.UriLauncher

/**
 * Opens a chat from "gb://chat/?channelSid={channel}" (that conversation) or
 * "gb://chat/?userId={user id}" (the conversation with that user, made when there is none),
 * optionally in a guide ("&guideId={guide id}"). A signed-out user is asked to log in to chat
 * (LoginForChatActivity) instead.
 */
class ChatUriLauncher(uri: String) : UriLauncher<Uri>(uri) {

    companion object {
        private const val HOST = "chat"
        private const val PARAM_CHANNEL_SID = "channelSid"
        private const val PARAM_USER_ID = "userId"
        private const val PARAM_GUIDE_ID = "guideId"
        private const val CHAT_CONTEXT_LINK = "link"
        private const val LOGIN_FOR_CHAT_ACTIVITY = "com.sydato.android.app.activity.LoginForChatActivity"
    }

    override fun validateInternal(uri: String, context: Context) {
        val parsed = Uri.parse(uri)
        // isHierarchical must be checked here because Uri.getQueryParameter throws on opaque URIs,
        // and the || stops before the lookups below are reached.
        if (parsed.host != HOST || !parsed.isHierarchical) {
            throw ValidationException("Not a chat uri: $uri")
        }
        if (parsed.getQueryParameter(PARAM_CHANNEL_SID).isNullOrEmpty() &&
            parsed.getQueryParameter(PARAM_USER_ID)?.toIntOrNull() == null
        ) {
            throw ValidationException("No channel or user in $uri")
        }
    }

    override fun parseLaunchObject(uri: String, context: Context): Uri = Uri.parse(uri)

    override fun getLaunchIntent(launchObject: Uri, context: Context): Intent {
        if (GlobalsUtil.CURRENT_USER == null) {
            return Intent().setClassName(context, LOGIN_FOR_CHAT_ACTIVITY)
        }
        // A guideId that is not a number becomes null, and the chat then opens without a guide.
        val guideId = launchObject.getQueryParameter(PARAM_GUIDE_ID)?.toIntOrNull()
        val channelSid = launchObject.getQueryParameter(PARAM_CHANNEL_SID)
        // When both parameters are present, the channel sid wins.
        return if (!channelSid.isNullOrEmpty()) {
            ConversationActivity.getIntent(context, channelSid, CHAT_CONTEXT_LINK, guideId)
        } else {
            // The !! and toInt hold only for URIs that passed validateInternal's user-id check.
            val userId = launchObject.getQueryParameter(PARAM_USER_ID)!!.toInt()
            CreateChatByIdActivity.getIntent(context, userId, CHAT_CONTEXT_LINK, guideId)
        }
    }
}
