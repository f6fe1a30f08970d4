/*
 * Shows one guest row with the guest's meeting invitation status icon and an owner badge, and
 * opens the guest's public profile on tap. The nested ViewHolder inflates the row layout and hands
 * its GuestStatusContract to the row. setItem then asks that contract for the status by user id
 * and uses the same value for both the icon and the badge. The contract is lateinit, so it must be
 * set by the ViewHolder before the first setItem call.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewDetailsGuestItemBinding
import com.sydato.attendees.ViewHolderUser
import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.User
import javax.inject.Inject

class DetailsGuestItemView(context: Context, attributeSet: AttributeSet?) :
    Hilt_DetailsGuestItemView(context, attributeSet) {

    /**
     * With attachToRoot set to true, the layout's views are added as children of this view.
     */
    private val binding = ViewDetailsGuestItemBinding.inflate(LayoutInflater.from(context), this, true)
    lateinit var contract: GuestStatusContract

    @Inject
    lateinit var publicProfileLauncher: PublicProfileLauncher

    private fun setOwnerBadge(state: MeetingStatusImageView.MeetingStatus) {
        if (state == MeetingStatusImageView.MeetingStatus.OWNER_STATUS) {
            binding.ownerBadge.visibility = VISIBLE
        } else {
            binding.ownerBadge.visibility = GONE
        }
    }

    override fun setItem(item: User?) {
        super.setItem(item)
        // For a null item the row keeps whatever status, badge and click listener it had from its
        // previous bind.
        if (item == null) return
        // Throws UninitializedPropertyAccessException if the contract was never set, for example
        // when the row was not created through ViewHolder.
        val state = contract.getInvitationStatus(item.id)
        binding.meetingStatusImage.setState(state)
        setOwnerBadge(state)
        // The listener is replaced on every bind and captures the current item, so a recycled row
        // opens the profile of the guest it now shows.
        setOnClickListener {
            publicProfileLauncher.start(context, item)
        }
    }

    class ViewHolder(context: Context, viewGroup: ViewGroup, contract: GuestStatusContract) :
        ViewHolderUser(
            LayoutInflater
                .from(context)
                .inflate(
                    AppResources.layout.view_details_guest_item_item,
                    viewGroup,
                    false
                )
        ) {

        init {
            // If the inflated root is not a DetailsGuestItemView, the cast yields null and the
            // contract stays unset.
            val view = itemView as? DetailsGuestItemView
            view?.contract = contract
        }
    }

    interface GuestStatusContract {
        fun getInvitationStatus(guestId: Int): MeetingStatusImageView.MeetingStatus
    }
}
