/*
 * Shows every guest of an ad hoc meeting in a RecyclerView under a toolbar. The view inflates its
 * layout into itself. onCreate then looks up the schedule item and hands its owner, invitations
 * and cached guests to a presenter that lists every user, with no limit. The view is also the
 * presenter's Model, which saves the invitations the server returns.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R as AppResources
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.attendees.AttendeeAdapterItem
import com.sydato.models.User
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider

/** The full guest list of an ad hoc meeting, under a toolbar. */
class AllGuestView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet),
    AbstractDetailsGuestPresenter.Model {

    val toolbar: Toolbar
    private val recyclerView: RecyclerView
    private val adapter = DetailsGuestAdapter(context)
    /**
     * Declared before the init block, so the adapter already has this presenter as its contract
     * when the list takes the adapter.
     */
    private val presenter = object : AbstractDetailsGuestPresenter(
        adapter,
        RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java),
        this,
    ) {
        // Unlike DetailsGuestPresenter there is no userLimit, so every user, owner first, becomes
        // a guest row.
        override fun showUsers(users: List<User>) {
            adapter.setItems(users.map { AttendeeAdapterItem<User>(it, DetailsGuestPresenter.GUEST_VIEW_TYPE) })
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(AppResources.layout.view_all_guests, this, true)
        toolbar = findViewById(AppResources.id.toolbar)
        recyclerView = findViewById(AppResources.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /** Loads the meeting of schedule item [scheduleItemId] in [guide]; shows nothing when it is not found. */
    fun onCreate(scheduleItemId: Long?, guide: Guide?) {
        // A null guide passes -1 as the guide id to the lookup.
        val guideId = guide?.guideId?.toLong() ?: -1L
        // With no ad hoc schedule item found, the presenter is never initialized and the list
        // stays empty.
        val scheduleItem = ScheduleUtilKotlin.getAdHocScheduleItem(context, guideId, scheduleItemId) ?: return
        val owner = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, scheduleItem)
        val invitations = ScheduleUtil.getAllRelevantInvitations(context, scheduleItem)
        val guests = ScheduleUtil.getUsersFromCache(context, scheduleItem.guestList, guide?.productIdentifier)
        presenter.init(scheduleItem.meetingId, owner, invitations, guests)
    }

    /**
     * The presenter calls this after a successful refresh, with each invitation already stamped
     * with this meeting's id.
     */
    override fun saveInvitations(invitations: List<MeetingInvitation>?) {
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(context, invitations)
    }
}
