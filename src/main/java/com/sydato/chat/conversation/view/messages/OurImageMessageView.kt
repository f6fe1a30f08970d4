package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import com.sydato.chat.conversation.messages.OurImageMessage

/**
 * Conversation row of a photo the signed-in user sent.
 */
class OurImageMessageView(context: Context, attrs: AttributeSet) : ImageMessageView<OurImageMessage>(context, attrs)
