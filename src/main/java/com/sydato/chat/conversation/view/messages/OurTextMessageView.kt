/*
 * Shows one of the user's sent text messages by inflating its bubble layout into this row, capping
 * the bubble's width and filling it with the message, with links made tappable.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.OurTextMessage

/**
 * Conversation row of a text message the signed-in user sent, in a bubble on the end side.
 */
class OurTextMessageView(context: Context, attrs: AttributeSet) : TextMessageView<OurTextMessage>(context, attrs) {

    private val messageText: ChatBubbleTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_our_text_message, this)
        messageText = findViewById(R.id.messageText)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after init has set messageText. A 1080-pixel-wide screen caps the bubble at 648
        // pixels.
        messageText.maxWidth = (resources.displayMetrics.widthPixels * 0.6).toInt()
    }

    override fun bindObject(message: OurTextMessage) {
        messageText.bindObject(message)
        Linkify.addLinks(messageText, Linkify.ALL)
    }
}
