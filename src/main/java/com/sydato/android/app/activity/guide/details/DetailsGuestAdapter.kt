/*
 * A list adapter for a session's guests, built on the shared user recycler adapter with its empty
 * state turned off. Rows of view types 6, 7 and 8 are grouped under headers by the invitation
 * status that `contract` reports. Type-6 rows get a `DetailsGuestItemView` holder that is given
 * the same contract.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.User

class DetailsGuestAdapter(context: Context) : UserRecyclerViewAdapter<User>(context, null, false, null) {

    /**
     * Must be assigned before headers are computed or type-6 holders are created; `lateinit`
     * throws if it is read unset.
     */
    lateinit var contract: DetailsGuestItemView.GuestStatusContract

    override fun getEmptyViewLayoutResource(): Int = R.layout.empty_view

    override fun showEmptyState() {
        //Don't show the empty state
    }

    /**
     * For view types 6, 7 and 8, the organiser gets header 14 and every other guest 15. Any other
     * row, or a null item, gets -1.
     */
    override fun getHeaderId(position: Int): Long {

        val type = getItemViewType(position)
        if (type == 6
            || type == 7
            || type == 8) {

            getItem(position)?.let {
                return if (contract.getInvitationStatus(it.id) == MeetingStatusImageView.MeetingStatus.OWNER_STATUS) 14L else 15L
            }
        }

        return -1L
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 6) {
            DetailsGuestItemView.ViewHolder(
                context,
                viewGroup,
                contract
            )
        } else {
            super.onCreateViewHolder(viewGroup, viewType)
        }
    }
}
