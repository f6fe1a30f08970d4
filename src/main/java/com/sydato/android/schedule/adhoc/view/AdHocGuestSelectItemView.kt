/*
 * Shows one attendee in the guest picker with an add button and an added button, only one visible
 * at a time. Which one shows is asked from the GuestSelectContract. A click disables the tapped
 * button, tells the contract to add or remove the user, then re-checks the state 200 ms later for
 * whichever user the view shows by then.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAdhocGuestSelectItemBinding
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User

class AdHocGuestSelectItemView : AttendeeItemView {

    private val binding: ViewAdhocGuestSelectItemBinding
    var contract: GuestSelectContract? = null
    /**
     * Latest bound user, read by the delayed re-checks so that a view rebound during the delay
     * shows the new user's state rather than the clicked one's.
     */
    private var shownUser: User? = null

    class ViewHolder(context: Context, viewGroup: ViewGroup, guestSelectContract: GuestSelectContract?) :
        ViewHolderUser(
        LayoutInflater.from(context).inflate(
            AppResources.layout.view_adhoc_guest_select_item_item, viewGroup, false
        )
    ) {
        init {
            (itemView as? AdHocGuestSelectItemView)?.contract = guestSelectContract
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewAdhocGuestSelectItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * A null contract counts as "not a guest", so the add button shows. For example, userIsGuest
     * returning true hides add and shows an enabled added button.
     */
    private fun setButtonState(user: User?) {
        if (contract?.userIsGuest(user) == true) {
            binding.add.visibility = View.GONE
            binding.added.visibility = View.VISIBLE
            binding.added.isEnabled = true
        } else {
            binding.added.visibility = View.GONE
            binding.add.visibility = View.VISIBLE
            binding.add.isEnabled = true
        }
    }

    override fun setItem(user: User?) {
        super.setItem(user)
        shownUser = user
        setButtonState(user)
        // Each bind replaces both listeners, and they capture this bind's user, so a click always
        // acts on the user shown at click time.
        binding.add.setOnClickListener {
            binding.add.isEnabled = false
            contract?.setUserAsGuest(user)
            // The state is re-read from the contract after the delay instead of being flipped
            // locally, so the buttons follow whatever the contract actually recorded.
            binding.add.postDelayed({ setButtonState(shownUser) }, 200L)
        }
        binding.added.setOnClickListener {
            binding.added.isEnabled = false
            contract?.removeUserAsGuest(user)
            binding.added.postDelayed({ setButtonState(shownUser) }, 200L)
        }
    }

    interface GuestSelectContract {
        fun setUserAsGuest(user: User?)
        fun removeUserAsGuest(user: User?)
        fun userIsGuest(user: User?): Boolean
    }

}
