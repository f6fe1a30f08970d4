/*
 * Shows an ad hoc session's external conference link as a tappable row. It only works inside an
 * `AdHocSessionDetailsContext`; otherwise, or when the link is missing, empty or cannot be parsed,
 * it hides itself in `onFinishInflate`. A tap opens the link with ACTION_VIEW and a long press
 * copies it to the clipboard with a toast. Both actions first record a metric tagged with how the
 * link was used.
 */
package com.sydato.android.app.activity.guide.details

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.databinding.ViewDetailsConferenceLinkBinding
import com.sydato.android.schedule.adhoc.AdHocEventMetrics
import com.sydato.android.schedule.adhoc.AdHocEventMetrics.Method
import com.sydato.util.ToastUtil

class DetailsConferenceLinkView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val binding = ViewDetailsConferenceLinkBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null when the hosting context is another type, which makes the view hide itself and makes
     * `trackEvent` do nothing.
     */
    private val detailsContext = context as? AdHocSessionDetailsContext

    private fun copyLinkToClipboard(externalLink: String) {
        val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip: ClipData = ClipData.newPlainText(context.getString(R.string.ADHOC_SESSION_URL_LABEL), externalLink)
        clipboardManager?.setPrimaryClip(clip)
        ToastUtil.showToastBottom(context, R.string.ADHOC_SESSION_URL_COPIED)
    }

    private fun trackEvent(method: Method) {
        // Without a schedule item no metric is sent.
        val scheduleItem = detailsContext?.scheduleItem ?: return
        AdHocEventMetrics().onExternalLinkFollowed(
            scheduleItem.guideId.toInt(),
            scheduleItem.builderId,
            method
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val externalLink = detailsContext?.scheduleItem?.externalLink
        val externalLinkUri: Uri? = try {
            Uri.parse(externalLink)
        } catch (e: NullPointerException) {
            // Uri.parse throws on a missing link
            null
        }

        // Hides the row instead of showing a link that cannot be opened.
        if (externalLink.isNullOrEmpty() || externalLinkUri == null) {
            visibility = View.GONE
            return
        }

        binding.conferenceImage.setConferenceLink(externalLink)
        binding.conferenceLinkText.text = externalLink

        setOnClickListener {
            // The metric is recorded before the launch, so it is counted even when no app can open
            // the link.
            trackEvent(Method.TAPPED)
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, externalLinkUri))
            } catch (e: ActivityNotFoundException) {
                // No installed app can open this link
            }
        }

        setOnLongClickListener {
            trackEvent(Method.COPIED)
            copyLinkToClipboard(externalLink)
            // Returning true consumes the long press, so the tap handler does not also fire.
            return@setOnLongClickListener true
        }
    }
}
