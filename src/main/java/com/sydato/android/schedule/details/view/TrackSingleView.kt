/*
 * Shows a session's only track as a row with its name and a colored circle icon, and hides itself
 * when the session has zero tracks or several. On attach it loads the tracks the same way as
 * TrackRecyclerView: the session and guide come from the SessionDetailsContext host, and the
 * colored tracks come from ScheduleUtil with the guide's track DAO. Tapping the row opens
 * ScheduleActivity filtered to that track.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.databinding.ViewTrackDetailsBinding
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.themeable.GBFrameLayout
import com.sydato.util.DimensionUtil

class TrackSingleView: GBFrameLayout, View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Assigned only when exactly one track exists. The click listener is registered right after
     * this assignment, so onClick never reads it unset.
     */
    lateinit var track: FilterItem

    /**
     * Inflated during construction and attached to this layout as its child.
     */
    private val binding = ViewTrackDetailsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Color.parseColor throws on text it cannot read. So "#FF0000" gives red, while "#ZZZZZZ"
     * reaches the catch and falls through to white.
     */
    private fun getColor(track: FilterItem): Int {
        try {
            return Color.parseColor(track.colorHexValue)
        } catch (e: Exception) {
            // an unparsable color falls back to white
        }

        return Color.WHITE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val sessionContext = context as SessionDetailsContext
        val guideTracks = ScheduleUtil.getColoredTracks(
                sessionContext.session,
                Persistence.GUIDE_SESSION.get(sessionContext.guide.id).guideTrackDao
        )
        val eventTags = guideTracks.map { GuideTrackFilterItem(it) }
        // Exactly one track shows the row. Zero, or two or more, hide it.
        if (eventTags.size == 1) {
            visibility = View.VISIBLE
            track = eventTags[0]
            binding.name.text = track.title
            // The circle is 16dp, converted to pixels for this context, and filled with the track
            // color or white.
            binding.icon.setImageDrawable(TrackCircleBuilder(sessionContext, getColor(track), DimensionUtil.dpToPx(sessionContext, 16f)).build())
            setOnClickListener(this)
        } else {
            visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        ScheduleActivity.start(context, track)
    }
}
