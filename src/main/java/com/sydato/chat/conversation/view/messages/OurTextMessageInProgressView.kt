/*
 * Shows one of our text messages while it is still being sent, dimmed to 0.8 alpha and with its
 * links made clickable. bindObject moves this view's listener registration from the previous
 * message to the new one. When onError is then called, it shows an error container and sets a
 * one-time tap that retries the send.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.conversation.messages.OurTextMessageInProgress
import com.sydato.chat.databinding.ViewOurTextMessageInProgressBinding
import com.sydato.chat.util.TextMessageInProgress

internal class OurTextMessageInProgressView(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(
        context,
        attrs
), Bindable<OurTextMessageInProgress>, TextMessageInProgress.Listener {

    private val binding = ViewOurTextMessageInProgressBinding.inflate(LayoutInflater.from(context), this)

    private var message: OurTextMessageInProgress? = null

    override fun onError() {
        binding.messageSendErrorContainer.visibility = VISIBLE

        setOnClickListener {
            // Clearing the listener first means one tap triggers one retry, until the next error
            // sets the tap again.
            setOnClickListener(null)
            binding.messageSendErrorContainer.visibility = GONE
            message?.retry()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val avatarViewParams = binding.messageTextContainer.layoutParams
        // The width is 60% of the screen width, truncated, so a 1080 px screen gives 648 px.
        avatarViewParams.width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        binding.messageTextContainer.layoutParams = avatarViewParams
    }

    override fun bindObject(message: OurTextMessageInProgress) {
        this.message?.removeListener(this)
        binding.messageText.alpha = 0.8f
        // This check runs before this.message is replaced, so rebinding the same message keeps a
        // shown error and its retry tap.
        if (this.message !== message) {
            binding.messageSendErrorContainer.visibility = GONE
            setOnClickListener(null)
        }

        this.message = message
        message.addListener(this)
        binding.messageText.text = message.text
        Linkify.addLinks(binding.messageText, Linkify.ALL)
    }
}
