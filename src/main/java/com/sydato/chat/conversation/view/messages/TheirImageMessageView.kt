/*
 * Shows an image message from another member and, when asked, that member's avatar. bindObject
 * lets the base class bind the image, then builds UserMetadata from the member's attributes.
 * setAvatarVisible reads that metadata, so it must run after bindObject or the lateinit field
 * throws.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.sydato.chat.conversation.messages.TheirImageMessage
import com.sydato.chat.databinding.ViewTheirImageMessageBinding
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil

internal class TheirImageMessageView(
        context: Context,
        attrs: AttributeSet
) : ImageMessageView<TheirImageMessage>(
        context,
        attrs
) {

    private val binding = ViewTheirImageMessageBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var userMetadata: UserMetadata

    fun setAvatarVisible(avatarVisible: Boolean) {
        binding.messageAvatar.visibility =
                if (avatarVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        if (avatarVisible) {

            val avatar = userMetadata.avatar

            // With no avatar URL, the avatar shows a display first name instead of an image; a
            // hidden avatar skips this lookup.
            if (!avatar.isNullOrEmpty()) {
                binding.messageAvatar.setUrl(userMetadata.avatar, UserUtil.getName(userMetadata.firstName, userMetadata.lastName))
            } else {
                binding.messageAvatar.setName(UserUtil.getFirstNameForDisplay(userMetadata.firstName, userMetadata.lastName))
            }
        }
    }

    override fun bindObject(message: TheirImageMessage) {
        super.bindObject(message)

        // The metadata is rebuilt on each bind, so a recycled view picks up the new sender's
        // details.
        val userAttributes = message.twilioMessage.member.attributes
        userMetadata = UserMetadata(userAttributes)
    }
}
