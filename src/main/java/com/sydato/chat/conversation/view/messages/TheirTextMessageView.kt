/*
 * Shows a text message from another member, with clickable links, a bubble width tied to the
 * screen width and an optional avatar. bindObject hands the message to the text child's own
 * bindObject, adds links and builds UserMetadata from the member's attributes. setAvatarVisible
 * reads that metadata, so it must follow bindObject or the lateinit field throws.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.sydato.chat.conversation.messages.TheirTextMessage
import com.sydato.chat.databinding.ViewTheirTextMessageBinding
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil

internal class TheirTextMessageView(
        context: Context,
        attrs: AttributeSet
) : TextMessageView<TheirTextMessage>(
        context,
        attrs
) {

    private val binding = ViewTheirTextMessageBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var userMetadata: UserMetadata

    override fun onFinishInflate() {
        super.onFinishInflate()

        val avatarViewParams = binding.messageTextContainer.layoutParams
        // The text container gets 60% of the screen width, truncated, so a 720 px screen gives 432
        // px.
        avatarViewParams.width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        binding.messageTextContainer.layoutParams = avatarViewParams
    }

    fun setAvatarVisible(avatarVisible: Boolean) {
        binding.messageAvatar.visibility =
                if (avatarVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        if (avatarVisible) {

            val avatar = userMetadata.avatar
            // A null or empty avatar URL falls back to a display first name; a URL is sent
            // together with the full name.
            if (!avatar.isNullOrEmpty()) {
                binding.messageAvatar.setUrl(
                        userMetadata.avatar,
                        UserUtil.getName(
                                userMetadata.firstName,
                                userMetadata.lastName
                        )
                )
            } else {
                binding.messageAvatar.setName(
                        UserUtil.getFirstNameForDisplay(
                                userMetadata.firstName,
                                userMetadata.lastName
                        )
                )
            }
        }
    }

    override fun bindObject(message: TheirTextMessage) {
        binding.messageText.bindObject(message)
        // This runs after the child has set the text, because Linkify scans the text that is
        // already present.
        Linkify.addLinks(binding.messageText, Linkify.ALL)

        val userAttributes = message.twilioMessage.member.attributes
        userMetadata = UserMetadata(userAttributes)
    }
}
