/*
 * Shows one chosen guest in the ad hoc event's guest list, with a remove button. A click does not
 * act at once: it disables the button and, 200 ms later, passes the bound user to the
 * GuestContract that the ViewHolder wired in.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAdhocGuestItemBinding
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User

class AdHocGuestItemView : AttendeeItemView {

    private val binding: ViewAdhocGuestItemBinding
    var contract: GuestContract? = null

    /**
     * Injects the contract only when the inflated root really is an AdHocGuestItemView; otherwise
     * the cast yields null and contract stays null.
     */
    class ViewHolder(context: Context, viewGroup: ViewGroup, guestContract: GuestContract?) : ViewHolderUser(
        LayoutInflater.from(context).inflate(
            AppResources.layout.view_adhoc_guest_item_item,
            viewGroup, false
        )
    ) {
        init {
            (itemView as? AdHocGuestItemView)?.contract = guestContract
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewAdhocGuestItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun setItem(item: User?) {
        super.setItem(item)
        // Re-enabled on each bind because a recycled view may still carry the disabled state from
        // an earlier click.
        binding.remove.isEnabled = true
        binding.remove.setOnClickListener {
            // Disabling first stops repeated taps from queueing more than one removal during the
            // 200 ms delay.
            binding.remove.isEnabled = false
            postDelayed({ contract?.removeUserAsGuest(item) }, 200L)
        }
    }

    interface GuestContract {
        fun removeUserAsGuest(user: User?)
    }

}
