/*
 * Handles a space update check for a plain Context. If SpacesManager says the updated space needs
 * SSO login, it logs the user out and opens the SSO splash for the new uid; an unchanged space
 * does nothing.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.util.AccountUtil
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentSpaceUpdateListener(val context: Context) : SpaceUpdateListener {

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        if (SpacesManager.get().isSsoLoginNeeded(space, updatedSpace)) {
            AccountUtil.logout(context)
            context.startActivity(SSOLoginSplashActivity.makeIntent(context, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) {
        // no-op
    }
}
