/*
 * Shows an image message as a rounded picture 60% of the screen wide, loaded with Picasso from a
 * Twilio media item. bindObject cancels any earlier load, sizes the image from the message's known
 * dimensions and calls loadImage. loadImage then drives three states through setState. LOADING
 * shows a spinner over a tinted background, ERROR shows the error view and makes a tap retry, and
 * DONE clears the background and makes a tap open ImagePreviewActivity. The tint appBgdModified is
 * computed from the theme background in the constructor, after inflation and on every theme
 * change.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R as ChatResources
import com.sydato.chat.conversation.ImagePreviewActivity
import com.sydato.chat.conversation.TwilioMediaRequestHandler
import com.sydato.chat.conversation.messages.ImageMessage
import com.sydato.chat.databinding.ViewOurImageMessageBinding
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.sydato.ui.util.lightenOrDarkenBy
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.twilio.chat.Message

open class ImageMessageView<T : ImageMessage> : FrameLayout, AppThemeThemeable, Bindable<T> {

    /**
     * Set by bindObject. retry and showLightBox both read it, so neither may run before the first
     * bind.
     */
    private lateinit var message: T
    private val binding: ViewOurImageMessageBinding
    private lateinit var media: Message.Media
    /**
     * The app background lightened or darkened by 0.05, shown behind the image while it loads or
     * after it fails.
     */
    private var appBgdModified: Int


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ViewOurImageMessageBinding.inflate(LayoutInflater.from(context), this)
        val appBgd = AppThemeUtil.getColor(context, ChatResources.color.app_bgd)
        appBgdModified = appBgd.lightenOrDarkenBy(0.05f)
    }

    private fun getTargetHeight(height: Int, width: Int): Int {
        // Keeps the aspect ratio at the target width. A 1080px screen gives a width of 648, and an
        // image 600 high by 800 wide gives 648 × 0.75 = 486.
        return (getTargetWidth() * (height.toFloat() / width)).toInt()
    }

    private fun getTargetWidth(): Int {
        return  (resources.displayMetrics.widthPixels * 0.6f).toInt()
    }

    private fun loadImage(message: T) {
        // The media is added to TwilioMediaRequestHandler first, and the URI for it is then built
        // by the same handler.
        TwilioMediaRequestHandler.addMedia(media)

        setState(State.LOADING)

        // A height of 0 is passed when either dimension is -1, leaving Picasso to scale the height
        // from the width. onlyScaleDown keeps images smaller than the target at their own size.
        Picasso.with(context)
            .load(TwilioMediaRequestHandler.makeUriForMedia(media))
            .resize(
                getTargetWidth(),
                if (message.height != -1 && message.width != -1) getTargetHeight(
                    message.height,
                    message.width
                ) else 0
            )
            .onlyScaleDown()
            .into(binding.messageImage, object: Callback {
                override fun onSuccess() {
                    setState(State.DONE)
                }

                override fun onError() {
                    setState(State.ERROR)
                }
            })
    }

    private fun refreshColors() {
        val appBgd = AppThemeUtil.getColor(context, ChatResources.color.app_bgd)
        appBgdModified = appBgd.lightenOrDarkenBy(0.05f)
    }

    private fun retry() {
        loadImage(message)
    }

    private fun setImageDimensions(height: Int, width: Int) {
        // A value of -1 in either dimension means the size is unknown. The image then wraps its
        // content and keeps the width set in onFinishInflate.
        if (height != -1 && width != -1) {
            val params = binding.messageImage.layoutParams
            params.width = getTargetWidth()
            params.height = getTargetHeight(height, width)
            binding.messageImage.layoutParams = params
        } else {
            val params = binding.messageImage.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.messageImage.layoutParams = params
        }
    }

    private fun setState(state: State) {
        when (state) {
            State.LOADING -> {
                binding.imageDownloadErrorContainer.visibility = View.GONE
                binding.imageError.visibility = View.GONE
                binding.imageLoading.visibility = View.VISIBLE
                binding.messageImage.setOnClickListener(null)
                binding.messageImage.setBackgroundColor(appBgdModified)
            }
            State.ERROR -> {
                binding.imageDownloadErrorContainer.visibility = View.VISIBLE
                binding.imageError.visibility = View.VISIBLE
                binding.imageLoading.visibility = View.GONE
                // Retry reuses the bound message, so tapping after a failed load starts the same
                // request again.
                binding.messageImage.setOnClickListener { retry() }
                binding.messageImage.setBackgroundColor(appBgdModified)
            }
            State.DONE -> {
                binding.imageDownloadErrorContainer.visibility = View.GONE
                binding.imageError.visibility = View.GONE
                binding.imageLoading.visibility = View.GONE
                binding.messageImage.setOnClickListener { showLightBox() }
                // The tint shows only while there is no picture.
                binding.messageImage.background = null
            }
        }
    }

    private fun showLightBox() {
        ImagePreviewActivity.start(context, message.twilioMessage.channelSid, message.twilioMessage.messageIndex)
    }

    override fun applyTheme(theme: AppTheme) {
        refreshColors()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val params = binding.messageImage.layoutParams
        // Uses the same 60% width as getTargetWidth, so the first layout already matches before
        // any bind.
        params.width = (resources.displayMetrics.widthPixels * 0.6f).toInt()
        binding.messageImage.layoutParams = params

        binding.messageImage.outlineProvider =
            RoundedCornerOutlineProvider(
                16f
            )
        // Clipping to the rounded outline gives the picture its rounded corners.
        binding.messageImage.clipToOutline = true

        // Recomputed here as well as in the constructor and applyTheme, so the tint follows the
        // current theme.
        refreshColors()
    }

    override fun bindObject(message: T) {
        this.message = message

        // Cancel any pending load into this recycled view
        Picasso.with(context)
            .cancelRequest(binding.messageImage)

        media = message.media

        setImageDimensions(message.height, message.width)
        loadImage(message)
    }

    enum class State {
        LOADING, ERROR, DONE
    }
}
