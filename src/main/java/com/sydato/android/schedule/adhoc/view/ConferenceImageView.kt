package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import androidx.appcompat.widget.AppCompatImageView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil

/**
 * The icon beside an ad hoc event's conference link field. It judges the link it is given: an
 * empty link (none entered) or a web URL is valid, and the icon shows in the accent color while a
 * URL is entered, greyed otherwise.
 */
class ConferenceImageView : AppCompatImageView {

    private var conferenceLink: String = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        setImageResource(R.drawable.ic_conference_link)
        updateTint()
    }

    fun setConferenceLink(link: String?) {
        conferenceLink = link?.trim().orEmpty()
        updateTint()
    }

    fun isLinkValid(): Boolean {
        return conferenceLink.isEmpty() || Patterns.WEB_URL.matcher(conferenceLink).matches()
    }

    private fun updateTint() {
        val hasUrl = conferenceLink.isNotEmpty() && isLinkValid()
        val color = AppThemeUtil.getColor(context, if (hasUrl) R.color.picker_icon_primary else R.color.picker_text_sub)
        setColorFilter(color)
    }
}
