/*
 * Base adapter for attendee lists. It fills the dataset from attendees, or from connections turned
 * into users through ConnectionUserFactory, and skips anyone with an empty legacyUserId. Each user
 * it keeps becomes an item of type 7. During search, querySearchResult adds items to
 * datasetSearchFiltered under separate types: 14 for an interest match, 9 for a name match, 10 for
 * company and 11 for position. One user can therefore appear several times, once per type it
 * matches.
 */
package com.sydato.attendees

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.sydato.attendees.util.ConnectionUserFactory
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.User

abstract class AttendeesBaseAdapter(
        context: Context?,
        onClickListener: View.OnClickListener?,
        showAlphabetHeaders: Boolean,
        connectionMethod: String?) :
        UserRecyclerViewAdapter<Attendee>(
                context,
                onClickListener,
                showAlphabetHeaders,
                connectionMethod) {

    /**
     * Turns each Connection into the user that its row displays.
     */
    private val connectionUserFactory = ConnectionUserFactory()

    /**
     * Checks whether the given user has a non-empty legacyUserId.
     *
     * @param user      User object representing the user we want to validate
     * @return          true if the given user has a non-empty legacyUserId
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun isValidAttendee(user: User?): Boolean {
        // The safe call makes a null user count as empty, so it is rejected.
        return !TextUtils.isEmpty(user?.legacyUserId)
    }

    /**
     * Adds every attendee that has a non-empty legacyUserId to the dataset.
     *
     * @param attendeeList attendee list we want to sort through
     */
    protected fun addAttendees(attendeeList: List<Attendee>?) {
        // A null list adds nothing. Items keep the input order, and duplicates are not removed.
        attendeeList?.forEach { attendee: Attendee ->
            if (isValidAttendee(attendee)) {
                dataset.add(AttendeeAdapterItem(attendee, 7))
            }
        }
    }

    /**
     * Open for subclasses. It applies the same legacyUserId check to the user built from each
     * connection.
     */
    protected open fun addConnections(connectionList: List<Connection>?) {
        if (connectionList != null) {
            for (connection in connectionList) {
                val connectionUser = connectionUserFactory.getConnectionUser(connection)
                if (isValidAttendee(connectionUser)) {
                    dataset.add(AttendeeAdapterItem(connectionUser, 7))
                }
            }
        }
    }

    @LayoutRes
    override fun getEmptyViewLayoutResource(): Int {
        return R.layout.view_empty_attendees
    }

    override fun getSearchResultViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        // Search results use the same ViewHolderAttendee as the regular rows, along with the
        // adapter's connectionMethod.
        return ViewHolderAttendee(viewGroup, connectionMethod)
    }

    override fun querySearchResult(query: String?, filterInterestIds: IntArray?, user: User) {
        // An interest match needs a non-empty filter, non-null user interests and at least one
        // shared id according to containsOneOfInner. It is added even when the query is null.
        if ((filterInterestIds.isNullOrEmpty()).not() &&
                user.interestIds != null &&
                UserRecyclerViewAdapter.containsOneOfInner(user.interestIds, filterInterestIds)) {
            datasetSearchFiltered.add(AttendeeAdapterItem(user, 14))
        }

        // A null query ends the search here, so the user can only appear through the interest
        // check above.
        if (query == null) {
            return
        }

        // add and check for queries
        if (queryMatchFound(user.firstName, query) ||
                queryMatchFound(user.lastName, query) ||
                queryMatchFound(user.getName(context), query)) {
            datasetSearchFiltered.add(AttendeeAdapterItem(user, 9))
        }
        // search via AppProfile fields
        if (user.appProfile != null) {
            // Company and position are checked on their own. Example: a query matching the name
            // and the company adds two items, of types 9 and 10.
            if (queryMatchFound(user.appProfile.company, query)) {
                datasetSearchFiltered.add(AttendeeAdapterItem(user, 10))
            }

            if (queryMatchFound(user.appProfile.position, query)) {
                datasetSearchFiltered.add(AttendeeAdapterItem(user, 11))
            }
        }
    }
}
