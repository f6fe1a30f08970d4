/*
 * Builds the rows of an incoming-requests list. At construction it keeps the inviter of each
 * invitation whose invitee is the current user, and refresh derives the visible items from that
 * dataset. When collapsed, only the first minIncomingRequest users show. If the dataset is larger,
 * a type 4 "view all" or type 5 "view less" row is appended, and its click listener flips
 * shouldShowAllRequests and calls refresh again. Binding and view holder creation dispatch on
 * these item types and pass all other types to AttendeesBaseAdapter.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.Invitation
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil

/**
 * Adapter for _Incoming Requests_.
 * See also: [IncomingRequestsView]
 */
class IncomingRequestsAdapter(
    invitationList: List<Invitation>?,
    context: Context,
    connectionMethod: String,
    private val minIncomingRequest: Int,
    private val onUserClickedCallback: PublicProfileLauncher.OnUserClickedCallback
) : AttendeesBaseAdapter(context, null, false, connectionMethod) {

    /**
     * Changed only by adjustRequestClickListener; false means the list is collapsed to
     * minIncomingRequest users.
     */
    private var shouldShowAllRequests = false

    /**
     * Both button rows share this listener, so each click inverts the state and rebuilds the
     * items.
     */
    private val adjustRequestClickListener = View.OnClickListener {
        shouldShowAllRequests = !shouldShowAllRequests
        refresh()
    }

    enum class IncomingRequestViewAction {
        VIEW_ALL,
        VIEW_LESS
    }

    override fun getHeaderId(position: Int): Long {
        // Every item of type 3 gets header id 0; other types keep the base adapter's header id.
        return if (getItemViewType(position) == 3) {
            0
        } else {
            super.getHeaderId(position)
        }
    }

    /**
     * For example, with minIncomingRequest 3 and 5 users collapsed, the items are 3 users plus the
     * button, so size is 4 and position 2, the last user, draws no keyline.
     */
    override fun shouldShowRowKeyline(position: Int) =
        if (isExpandable()) {
            // When a "view all" / "view less" button exists, hide keylines for the second to last item
            // in the list.
            position != items.size - 2
        } else {
            // Else, hide keylines for the item at the end of the list
            position != items.size - 1
        }

    /**
     * Compares the full dataset rather than the visible items, so the button stays while expanded;
     * with minimum 3 and exactly 3 users this is false and no button appears.
     */
    private fun isExpandable(): Boolean {
        return dataset.size > minIncomingRequest
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            // incoming request attendee
            7 -> {
                // Type 7 items hold the inviter User added in init.
                val user = items[position].`object` as User
                configureAttendeeViewHolder(viewHolder, user, position)
            }
            // "view all" button
            4 -> (viewHolder as ViewHolderAdjustIncomingRequest)
                .configure(IncomingRequestViewAction.VIEW_ALL, adjustRequestClickListener)
            // "view less" button
            5 -> (viewHolder as ViewHolderAdjustIncomingRequest)
                .configure(IncomingRequestViewAction.VIEW_LESS, adjustRequestClickListener)
            else -> super.onBindViewHolder(viewHolder, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return when (viewType) {
            4,
            5 -> ViewHolderAdjustIncomingRequest(
                viewGroup
            )
            // no incoming requests
            2 -> ViewHolderNoIncomingRequest(viewGroup)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    /**
     * The keyline flag is computed from the same position, and a tap on the row opens that user
     * through onUserClickedCallback.
     */
    private fun configureAttendeeViewHolder(viewHolder: RecyclerView.ViewHolder, user: User, position: Int) {
        val attendeeViewHolder = viewHolder as ViewHolderUser
        attendeeViewHolder.configure(
            itemActionListener,
            View.OnClickListener { view -> onUserClickedCallback.onUserClicked(user) },
            user,
            shouldShowRowKeyline(position),
            false,
            null
        )
    }

    /**
     * Rebuilds items from dataset and the current flag, so it must run again after either changes.
     */
    fun refresh() {
        val incomingRequests = ArrayList<AttendeeAdapterItem<*>>()
        // add up to minIncomingRequest items unless all requests are shown
        var counter = 0
        for (item in dataset) {
            // For example, with 5 users and minimum 3, collapsed keeps dataset positions 0 to 2,
            // and expanded keeps all 5.
            if (shouldShowAllRequests || counter < this.minIncomingRequest) {
                incomingRequests.add(item)
                counter++
            }
        }

        if (isExpandable()) {
            if (shouldShowAllRequests) {
                incomingRequests.add(
                    AttendeeAdapterItem(
                        null,
                        5
                    )
                )
            } else {
                incomingRequests.add(
                    AttendeeAdapterItem(
                        null,
                        4
                    )
                )
            }
        }

        // With an empty dataset and a non-negative minimum, the list gets a single type 2 row,
        // which is created as ViewHolderNoIncomingRequest.
        if (incomingRequests.isEmpty()) {
            incomingRequests.add(AttendeeAdapterItem(null, 2))
        }

        setItems(incomingRequests)
        // A full notify is used because the item count and types can change at any position.
        notifyDataSetChanged()
    }

    /**
     * Runs after the property initializers above, so refresh already sees the flag and listener.
     */
    init {
        if (invitationList != null) {
            for (invitation in invitationList) {
                // Nothing is added when there is no current user. Invitations the current user
                // sent are skipped, and for the rest the other party, the inviter, is stored.
                if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER == invitation.invitee) {
                    dataset.add(AttendeeAdapterItem(invitation.inviter, 7))
                }
            }
        }
        refresh()
    }
}
