/*
 * Lists a session's tracks horizontally, but only when the session has two or more of them. On
 * every attach it reads the session and guide from the hosting context and loads the colored
 * tracks through ScheduleUtil with the guide's track DAO. It wraps each track in a
 * GuideTrackFilterItem and hands the list to a TrackMultiViewAdapter, with this view as its click
 * listener. A clicked track starts ScheduleActivity for that track, and TrackSingleView covers the
 * one-track case.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.details.adapter.TrackMultiViewAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class TrackRecyclerView : RecyclerView, TrackMultiViewAdapter.Listener {

    /**
     * This is the only constructor, the one used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // onAttachedToWindow can run again after a detach. The count check adds the margin
        // decoration only once, so spacing does not pile up.
        if (itemDecorationCount == 0) addItemDecoration(
                MarginItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.base_h_padding_medium),
                        resources.getDimensionPixelSize(R.dimen.base_h_padding),
                        MarginItemDecoration.Orientation.HORIZONTAL
                )
        )

        // The cast throws ClassCastException unless the view is hosted by a SessionDetailsContext.
        val sessionContext = context as SessionDetailsContext
        val guideTracks = ScheduleUtil.getColoredTracks(
                sessionContext.session,
                Persistence.GUIDE_SESSION.get(sessionContext.guide.id).guideTrackDao
        )
        val eventTags = guideTracks.map { GuideTrackFilterItem(it) }
        // For example, three tracks give a visible list of three items. Zero or one track hides
        // the view entirely.
        if (eventTags.size > 1) {
            // A fresh adapter is built on each attach, so the list follows the tracks read at that
            // moment.
            adapter = TrackMultiViewAdapter(eventTags, this)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    override fun onTrackItemClicked(track: FilterItem) {
        ScheduleActivity.start(context, track)
    }
}
