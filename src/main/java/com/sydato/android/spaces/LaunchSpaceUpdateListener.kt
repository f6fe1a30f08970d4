/*
 * Turns either outcome of a space update check into a space switch, so the caller's
 * SwitchSpaceListener hears when switching finishes.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class LaunchSpaceUpdateListener(val context: Context, val switchSpaceListener: SwitchSpaceInteractor.SwitchSpaceListener) : SpaceUpdateListener {

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        SwitchSpaceInteractor(context, switchSpaceListener).switchSpace(updatedSpace)
    }

    override fun onSpaceNotUpdated(launchSpace: Space) {
        // With no update, the space that was checked is the one switched to.
        SwitchSpaceInteractor(context, switchSpaceListener).switchSpace(launchSpace)
    }
}
