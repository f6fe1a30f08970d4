/*
 * Binds a capacity update into two views that subclasses supply: the progress disc gets the raw
 * counts, and the message gets text derived from them.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R as AppResources
import com.sydato.bindableadapter.Bindable
import com.sydato.models.scanning.SessionCapacityUpdate

/** Capacity of a session: a progress disc and a message of the spots left. */
abstract class BaseSessionCapacityView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), Bindable<SessionCapacityUpdate> {

    abstract val messageView: TextView

    abstract val progressView: SessionCapacityProgressView

    override fun bindObject(update: SessionCapacityUpdate) {
        val capacity = update.capacity
        progressView.setCapacity(update.verifiedCount, capacity)
        // No capacity leaves the message empty, and at or over capacity shows the full text.
        // Otherwise the spots left are counted: 8 verified of 10 gives 2, which is passed both to
        // pick the plural form and as its argument.
        messageView.text = when {
            capacity == null -> ""
            update.verifiedCount >= capacity -> resources.getString(AppResources.string.SESSION_IS_FULL)
            else -> {
                val left = capacity - update.verifiedCount
                resources.getQuantityString(AppResources.plurals.SESSION_SPOTS, left, left)
            }
        }
    }
}
