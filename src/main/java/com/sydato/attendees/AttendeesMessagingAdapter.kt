package com.sydato.attendees

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.sydato.android.R
import com.sydato.models.User

/**
 * Users to pick from while writing a message or post (e.g. to tag one): a plain list without
 * alphabet headers, searchable by name.
 */
open class AttendeesMessagingAdapter(context: Context?, onClickListener: View.OnClickListener?) :
    UserRecyclerViewAdapter<User>(context, onClickListener, false, "messaging") {

    @LayoutRes
    override fun getEmptyViewLayoutResource(): Int = R.layout.view_empty_attendees

    /** A blank row, so an empty search result leaves the text being typed visible. */
    @LayoutRes
    protected fun getEmptyViewSearchLayoutResource(): Int = R.layout.empty_view
}
