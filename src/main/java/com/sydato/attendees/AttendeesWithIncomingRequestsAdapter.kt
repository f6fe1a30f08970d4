/*
 * Extends the attendee list adapter with an optional row of incoming connection requests, shown
 * with view type 3. A subclass calls addIncomingRequests while filling dataset, which keeps the
 * invitation list and appends the row when the user is logged in, the feature is enabled and there
 * is a request or the row should show anyway. The type 3 row gets its own view holder, header id 0
 * and binds the stored invitations; updateUser keeps the inviters in that list current.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.models.Attendee
import com.sydato.models.Invitation
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil

abstract class AttendeesWithIncomingRequestsAdapter(
    context: Context?,
    onClickListener: View.OnClickListener?,
    showAlphabetHeaders: Boolean,
    connectionMethod: String?
) : AttendeesBaseAdapter(
    context,
    onClickListener,
    showAlphabetHeaders,
    connectionMethod
) {
    private var invitationList: List<Invitation>? = null

    /**
     * Tagged with 3, the value this class treats as the request-row view type.
     */
    private fun createIncomingRequestsItem(): AttendeeAdapterItem<Int> {
        return AttendeeAdapterItem(
            0,
            3
        )
    }

    private fun shouldShowRequests(
        isIncomingRequestsEnabled: Boolean,
        hasIncomingRequests: Boolean,
        shouldShowRowIfEmpty: Boolean
    ): Boolean {
        // Example: enabled, no incoming request and shouldShowRowIfEmpty false gives false, so no
        // row is added.
        return BaseSessionState.getInstance().isUserLoggedIn && isIncomingRequestsEnabled && (
            shouldShowRowIfEmpty || hasIncomingRequests
            )
    }

    protected fun addIncomingRequests(
        invitationList: List<Invitation>?,
        isIncomingRequestsEnabled: Boolean,
        shouldShowRowIfEmpty: Boolean
    ) {
        // Stored even when no row is added, so updateUser can still refresh the inviters.
        this.invitationList = invitationList

        var hasIncomingRequests = false

        if (invitationList != null) {
            for (invitation in invitationList) {
                // An invitation counts as incoming when the current user is its invitee; the scan
                // stops at the first match and a null list counts as none.
                if (invitation.invitee == GlobalsUtil.CURRENT_USER) {
                    hasIncomingRequests = true
                    break
                }
            }
        }

        if (shouldShowRequests(
                isIncomingRequestsEnabled,
                hasIncomingRequests,
                shouldShowRowIfEmpty
            )
        ) {
            // Appended to the end of dataset as it stands at this call, so the row's position
            // depends on when the subclass calls this.
            dataset.add(createIncomingRequestsItem())
        }
    }

    override fun getHeaderId(i: Int): Long {
        // Header id 0 for the request row instead of the base class's id.
        return if (getItemViewType(i) == 3) 0 else super.getHeaderId(i)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == 3) {
            val viewHolder: ViewHolderIncomingRequest = holder as ViewHolderIncomingRequest
            // The holder gets the full invitation list and minIncomingRequests as well as the
            // connection method.
            viewHolder.configure(
                invitationList,
                connectionMethod,
                minIncomingRequests
            )
        } else {
            super.onBindViewHolder(
                holder,
                position
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 3) ViewHolderIncomingRequest(parent) else super.onCreateViewHolder(
            parent,
            viewType
        )
    }

    override fun updateUser(user: Attendee?) {
        super.updateUser(user)

        if (user != null) {
            val invitationList: List<Invitation>? = invitationList
            if (invitationList != null) {
                for (invite in invitationList) {
                    // Inviters are matched by legacyUserId and replaced by the updated user
                    // object, so the request row shows current data after a rebind.
                    if (user.legacyUserId == invite.inviter.legacyUserId) {
                        invite.inviter = user
                    }
                }
            }
        }
    }

    /**
     * Defaults to 2; subclasses can override it to change the value passed to the request row.
     */
    open val minIncomingRequests: Int
        get() = 2
}
