/*
 * Shows incoming requests in a vertical list. configure builds an IncomingRequestsAdapter from the
 * invitations and sends user taps to the injected PublicProfileLauncher. While the view is
 * attached to a window, it is registered on the default EventBus, and each ConnectionChangedEvent
 * is delivered on the main thread and passed to the current adapter's updateUser.
 */
package com.sydato.attendees

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.Invitation
import com.sydato.models.User

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View with incoming invitation requests.
 */
class IncomingRequestsView : Hilt_IncomingRequestsView {

    /**
     * Filled in by Hilt; it is read only when a user is tapped.
     */
    @Inject
    lateinit var publicProfileLauncher: PublicProfileLauncher

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * Replaces any earlier adapter, so calling it again resets the expanded state.
     */
    fun configure(invitationList: List<Invitation>?, connectionMethod: String, minIncomingRequest: Int) {
        val adapter = IncomingRequestsAdapter(
            invitationList,
            context,
            connectionMethod,
            minIncomingRequest,
            object: PublicProfileLauncher.OnUserClickedCallback {
                override fun onUserClicked(user: User) {
                    publicProfileLauncher.start(context, user)
                }
            }
        )
        setAdapter(adapter)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach keeps events from reaching a view that
        // is off screen.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cce: ConnectionChangedEvent) {
        val user = cce.user
        val adapter = adapter
        // Events that arrive before configure has set an IncomingRequestsAdapter are ignored.
        if (adapter is IncomingRequestsAdapter) {
            adapter.updateUser(user)
        }
    }

}
