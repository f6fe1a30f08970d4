/*
 * Reuses the contact button layout with a new label to offer a meeting-scheduling link for a POI
 * when the host PoiDetailsContext supplies a meeting URL. Visibility and the click listener are
 * set once, after inflation. A click opens the URL in AuthenticatedWebViewActivity under the
 * schedule-meeting title.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.sydato.android.R
import com.sydato.android.databinding.ViewContactActionPoiBinding
import com.sydato.android.privacy.AuthenticatedWebViewActivity

class ScheduleMeetingActionView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private val binding = ViewContactActionPoiBinding.inflate(
        LayoutInflater.from(context), this
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.button.setText(R.string.SCHEDULE_MEETING)
        if (hasMeetingURL) {
            binding.button.setOnClickListener { showScheduleMeetingAction() }
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    private fun showScheduleMeetingAction() {
        // The !! relies on the listener being attached only when hasMeetingURL was true. The URL
        // is read again here, so it must still be set at click time.
        val meetingUrl = this.meetingUrl!!
        val scheduleMeetingWebIntent = AuthenticatedWebViewActivity.createIntent(
            context, meetingUrl, context.resources.getString(R.string.SCHEDULE_MEETING)
        )
        context.startActivity(scheduleMeetingWebIntent)
    }

    private val hasMeetingURL: Boolean
        get() {
            val poi = (context as? PoiDetailsContext)?.poi
            return !poi?.meetingURL.isNullOrEmpty()
        }
    private val meetingUrl: String?
        get() = (context as? PoiDetailsContext)?.poi?.meetingURL
}
