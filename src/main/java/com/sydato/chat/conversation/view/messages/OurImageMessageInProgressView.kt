/*
 * Shows an image we are still sending as a dimmed local preview with an upload progress bar,
 * driven by PhotoUploadInProgress listener callbacks. bindObject moves the listener from any
 * earlier message to the new one and loads the preview with Picasso. onStarted and onProgress show
 * a determinate bar, onCompleted swaps it for an indeterminate one, and onError shows an error
 * view whose tap retries the upload. Every callback updates the views through post, so the changes
 * run on the view's UI thread queue whichever thread reports them.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R as ChatResources
import com.sydato.chat.conversation.messages.OurImageMessageInProgress
import com.sydato.chat.databinding.ViewOurImageMessageInProgressBinding
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.squareup.picasso.Picasso

class OurImageMessageInProgressView: FrameLayout, Bindable<OurImageMessageInProgress>, PhotoUploadInProgress.Listener {

    /**
     * Null until the first bind. retry does nothing while it is null.
     */
    private var message: OurImageMessageInProgress? = null
    private val binding: ViewOurImageMessageInProgressBinding

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        binding = ViewOurImageMessageInProgressBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun retry() {
        message?.retry()
    }

    private fun setImageDimensions(height: Int, width: Int) {
        if (height != -1 && width != -1) {
            val params = binding.messageImageContainer.layoutParams
            // Uses the width set in onFinishInflate. A width of 648 and an image 500 high by 1000
            // wide give a height of 324.
            params.height = (params.width * (height.toFloat() / width)).toInt()
            binding.messageImageContainer.layoutParams = params
        } else {
            val params = binding.messageImageContainer.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.messageImageContainer.layoutParams = params
        }
    }

    override fun onCompleted() {
        post {
            binding.uploadProgress.visibility = View.GONE
            binding.indeterminateUploadProgress.visibility = View.VISIBLE
        }
    }

    override fun onError() {
        post {
            binding.imageUploadErrorContainer.visibility = View.VISIBLE
            binding.uploadProgress.visibility = View.GONE
            binding.indeterminateUploadProgress.visibility = View.GONE
            setOnClickListener {
                // Cleared on the first tap so that repeated taps start only one retry.
                setOnClickListener(null)
                binding.imageUploadErrorContainer.visibility = View.GONE
                retry()
            }

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val params = binding.messageImageContainer.layoutParams
        params.width = (resources.displayMetrics.widthPixels * 0.6f).toInt()
        binding.messageImageContainer.layoutParams = params

        binding.messageImage.outlineProvider =
            RoundedCornerOutlineProvider(16f)
        binding.messageImage.clipToOutline = true

        // The preview is dimmed to 80% while the upload is pending.
        binding.messageImage.alpha = 0.8f

        binding.uploadProgress.isIndeterminate = false
        binding.uploadProgress.progressDrawable = ContextCompat.getDrawable(context, ChatResources.drawable.chat_image_progress_drawable)
        binding.uploadProgress.visibility = View.VISIBLE
        binding.uploadProgress.max = 100
        binding.uploadProgress.progress = 0
    }

    override fun onProgress(progress: Float) {
        post {
            // Progress arrives as a fraction from 0 to 1, so 0.42 shows as 42 out of the maximum
            // of 100.
            binding.uploadProgress.progress = (progress * 100).toInt()
            binding.indeterminateUploadProgress.visibility = View.GONE
        }
    }

    override fun onStarted() {
        post {
            binding.uploadProgress.setProgress(0, false)
            binding.uploadProgress.visibility = View.VISIBLE
            binding.indeterminateUploadProgress.visibility = View.GONE
        }
    }

    override fun bindObject(message: OurImageMessageInProgress) {
        // Detaching from the previous message first stops its callbacks from updating a view that
        // now shows another message.
        this.message?.removeListener(this)
        // Compared by identity. Rebinding the same object keeps its current error or progress
        // state, while a different message resets the click handler, the error view and the bar.
        if (this.message !== message) {
            setOnClickListener(null)
            binding.imageUploadErrorContainer.visibility = View.GONE
            binding.uploadProgress.visibility = View.VISIBLE
        }
        this.message = message
        message.addListener(this)

        setImageDimensions(message.height, message.width)

        Picasso.with(context)
            .load(message.image)
            .into(binding.messageImage)
    }
}
