/*
 * Shows a short list of guests for an ad hoc session, with a "view all" link, and works as both
 * Model and View for DetailsGuestPresenter. When inflation finishes, it reads the schedule item
 * from the hosting context if that context is an AdHocSessionDetailsContext. It then collects the
 * relevant invitations, the owner and the cached guest users, and passes them to presenter.init.
 * The presenter calls back to show or hide the view-all link and to save invitations. While the
 * view is attached, a MyScheduleUpdateEvent on the EventBus makes it pass the current user's
 * relevant invitation to the presenter.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.databinding.ViewDetailsGuestBinding
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailsGuestView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet),
    AbstractDetailsGuestPresenter.Model,
    DetailsGuestPresenter.View {
    private val binding = ViewDetailsGuestBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The same adapter backs the RecyclerView and is driven by the presenter.
     */
    private val adapter = DetailsGuestAdapter(context)
    private val api: MeetingInvitationApi = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
    /**
     * Null when the hosting context does not implement AdHocSessionDetailsContext; in that case
     * the whole view hides itself and ignores schedule events.
     */
    private val detailsContext: AdHocSessionDetailsContext? = context as? AdHocSessionDetailsContext
    /**
     * Passed to the presenter as its userLimit argument.
     */
    private val userLimit = 3
    /**
     * Kotlin initializes properties in declaration order, so this line must stay below adapter,
     * api and userLimit; otherwise the presenter would receive nulls. The view itself is passed
     * twice, once as Model and once as View.
     */
    private val presenter: DetailsGuestPresenter = DetailsGuestPresenter(adapter, api, this, userLimit, this)

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = manager
    }

    override fun hideViewAllGuests() {
        binding.viewAllGuestsContainer.visibility = GONE
    }

    /**
     * Registering on attach and unregistering on detach keep the pair balanced, so the bus holds
     * no reference to a detached view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the presenter can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msue: MyScheduleUpdateEvent) {
        // Nothing happens when there is no details context or it has no schedule item.
        detailsContext?.getScheduleItem()?.let { scheduleItem ->
            val myRelevantMeetingInvitation = ScheduleUtilKotlin.getMyRelevantMeetingInvitation(context, scheduleItem)
            presenter.updateInvitation(myRelevantMeetingInvitation)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val scheduleItem = detailsContext?.getScheduleItem()

        val allRelevantInvitations = ScheduleUtil.getAllRelevantInvitations(context, scheduleItem)
        val list = scheduleItem?.guestList

        if (detailsContext != null && scheduleItem != null) {
            // The view hides only when both sources are empty or null; for example, no invitations
            // but two guests in the list still shows the list.
            if (allRelevantInvitations.isNullOrEmpty() && list.isNullOrEmpty()) {
                visibility = GONE
            } else {
                // The RecyclerView is wired up only on this branch, so a hidden view never gets an
                // adapter.
                initRecyclerView()
                val scheduleItemOwner = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, scheduleItem)
                val usersFromCache = ScheduleUtil.getUsersFromCache(
                    context,
                    list,
                    detailsContext.guide.productIdentifier
                )
                binding.viewAllGuests.setOnClickListener {
                    // The details context is used here as the Context that starts the activity;
                    // both ids are widened to Long for the intent extras.
                    ViewAllGuestActivity.startActivity(detailsContext, detailsContext.guide.id.toLong(), scheduleItem.id.toLong())
                }
                presenter.init(scheduleItem.meetingId, scheduleItemOwner, allRelevantInvitations, usersFromCache)
            }
        } else {
            // Hidden when the context is not an AdHocSessionDetailsContext or it has no schedule
            // item.
            visibility = GONE
        }
    }

    /**
     * Model callback from the presenter, handed straight to MeetingInvitationUtil.
     */
    override fun saveInvitations(invitations: List<MeetingInvitation>?) {
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(context, invitations)
    }

    override fun showViewAllGuests() {
        binding.viewAllGuestsContainer.visibility = VISIBLE
    }
}
