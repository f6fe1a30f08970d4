/*
 * Extends the attendee adapter with a single suggested-connections row of view type 1. setAllItems
 * stores the suggestion list first, and setItemsToDataset reads that list to decide whether to
 * insert the row. The row goes after the banner when the banner is visible, or at the top
 * otherwise. While the adapter is attached to a RecyclerView it listens on EventBus for a hide
 * event and removes the row. updateUser also pushes updated attendee objects into the matching
 * suggestions.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydato.attendees.suggestedconnections.HideSuggestedConnectionViewEvent
import com.sydato.attendees.suggestedconnections.SuggestedConnection
import com.sydato.attendees.suggestedconnections.ViewHolderSuggestedConnection
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AttendeesAdapterWithSuggestedConnections(
        context: Context,
        onClickListener: View.OnClickListener,
        connectionMethod: String) :
        AttendeesAdapter(
            context,
            onClickListener,
            true,
            true,
                connectionMethod

        ) {

    /**
     * One instance is both inserted into the dataset and later searched for by the hide handler,
     * so the same object must be reused.
     */
    private val suggestedConnectionItem: AttendeeAdapterItem<Int> = createSuggestedConnectionItem()
    /**
     * Starts true. It is recomputed on every setItemsToDataset and cleared when the hide event
     * arrives.
     */
    private var hasSuggestedConnections: Boolean = true
    private var suggestedConnections: List<SuggestedConnection>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registration is tied to attachment and undone in onDetachedFromRecyclerView.
        EventBus.getDefault().register(this)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Type 1 rows are bound with the stored suggestion list, which may be null; all other
            // types go to the superclass.
            1 -> (viewHolder as ViewHolderSuggestedConnection).configure(suggestedConnections)
            else -> super.onBindViewHolder(viewHolder, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> ViewHolderSuggestedConnection(viewGroup)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: HideSuggestedConnectionViewEvent) {
        // indexOf returns -1 when the row is not in allItems, for example if it is already
        // removed, and then nothing is removed.
        val index = allItems.indexOf(suggestedConnectionItem)
        if (index != -1) {
            removeItem(index)
        }
        // The next setItemsToDataset recomputes this flag, so new non-empty suggestions bring the
        // row back.
        hasSuggestedConnections = false
    }

    fun setAllItems(attendeeList: List<Attendee>?, connectionList: List<Connection>?,
                    invitationList: List<Invitation>?,
                    suggestedConnectionList: List<SuggestedConnection>?) {
        // Stored before the superclass call so that the list is in place for setItemsToDataset.
        this.suggestedConnections = suggestedConnectionList
        super.setAllItems(attendeeList, connectionList, invitationList)
    }

    override fun setItemsToDataset(attendeeList: List<Attendee>?, connectionList: List<Connection>?,
                                   invitationList: List<Invitation>?) {
        // True only for a non-null, non-empty list.
        hasSuggestedConnections = suggestedConnections != null && suggestedConnections?.isEmpty() == false
        super.setItemsToDataset(attendeeList, connectionList, invitationList)
        // Example: with a banner, the dataset becomes [banner, suggestions, ...]; without one, the
        // suggestions row is first.
        val index = if (isBannerVisible) 1 else 0
        if (hasSuggestedConnections) {
            dataset.add(index, suggestedConnectionItem)
        }
    }

    public override fun updateUser(user: Attendee?) {
        // Copied to a local so the null check smart-casts.
        val suggestedConnections = this.suggestedConnections
        if (user != null && suggestedConnections != null) {
            // Each suggestion whose user has the same legacyUserId gets the new object before the
            // superclass updates its own rows.
            suggestedConnections
                    .filter { it.user.legacyUserId == user.legacyUserId }
                    .forEach { it.user = user }
        }

        super.updateUser(user)
    }

    // View type 1 is the suggested connections row
    private fun createSuggestedConnectionItem(): AttendeeAdapterItem<Int> {
        return AttendeeAdapterItem(0, 1)
    }
}
