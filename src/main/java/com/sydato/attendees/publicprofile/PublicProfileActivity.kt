/*
 * Shows a user's public profile, taking the user from saved state first and the launch intent
 * second. It keeps the view in step with connection, block and current-user events delivered on
 * the main thread through EventBus. When the profile belongs to the current user, it widens the
 * right margin of the name and adds a settings action. Blocklist data comes from a
 * BlocklistViewModel observed through LiveData, only while someone is logged in, and block events
 * make the model reload it. The activity registers on the bus at the end of onCreate and
 * unregisters in onDestroy.
 */
package com.sydato.attendees.publicprofile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.sydato.attendees.R as AttendeesResources
import com.sydato.attendees.BlockChangedEvent
import com.sydato.attendees.ConnectionChangedEvent
import com.sydato.attendees.ProfileAvatarContainerView
import com.sydato.attendees.blocklist.BlocklistViewModel
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublicProfileActivity : Hilt_PublicProfileActivity() {
    companion object {
        /**
         * Margin in dp, converted to pixels with DimensionUtil before it is applied to the
         * own-profile header.
         */
        const val PROFILE_NAME_MARGIN_RIGHT_DP = 48
    }

    private var profileAvatarContainerView: ProfileAvatarContainerView? = null
    private var user: User? = null

    private var publicProfileView: PublicProfileView? = null

    private lateinit var blocklistViewModel: BlocklistViewModel

    override fun getNavbarIconColor(): ThemeColor {
        return ThemeColor.COVER_ICON_PRIMARY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AttendeesResources.layout.view_public_profile)
        publicProfileView = findViewById<View?>(AttendeesResources.id.publicProfileViewRoot) as PublicProfileView
        // The model must exist before bindBlocklistInfo reads its LiveData; its init has already
        // started a first reload.
        blocklistViewModel = ViewModelProvider(this).get(BlocklistViewModel::class.java)
        bindBlocklistInfo()

        setSupportActionBar(findViewById<View?>(AttendeesResources.id.toolbar) as Toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(resources.getDrawable(AttendeesResources.drawable.ic_arrowback_24))
        // Saved state is read first, so a recreated activity restores the user written in
        // onSaveInstanceState; the intent extras are consulted only when that gives null.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable<User?>("user")
        }
        if (user == null) {
            val extras = intent.extras
            if (extras != null) {
                user = extras.getParcelable<User?>("user")
            }
        }
        if (isCurrentUser(user)) {
            profileAvatarContainerView = findViewById<View?>(AttendeesResources.id.appBar) as ProfileAvatarContainerView
            profileAvatarContainerView!!.setNameMarginRight(
                DimensionUtil.dpToPx(
                    applicationContext,
                    PROFILE_NAME_MARGIN_RIGHT_DP.toFloat()
                )
            )
        }

        // If neither source held a user, null is passed on to the view as is.
        publicProfileView!!.refresh(user)
        // Registration comes last, so no event reaches the handlers before the view and user are
        // set up.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        if (item.getItemId() == AttendeesResources.id.settings) {
            UriLauncher.launch("gb://profile/settings", this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConnectionChangedEvent?) {
        // Events without a user are ignored; the view is refreshed with the event's user, not with
        // this screen's stored user.
        if (publicProfileView != null && event != null && event.user != null) {
            publicProfileView!!.refresh(event.user)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") blockChangedEvent: BlockChangedEvent) {
        // The event's content is not read; any block change reloads the whole blocklist info.
        blocklistViewModel.refreshBlocklistInfo()
    }

    private fun isCurrentUser(user: User?): Boolean {
        return GlobalsUtil.CURRENT_USER != null && user != null && GlobalsUtil.CURRENT_USER!!.id == user.id
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the owner gets this item, and its id matches the branch in onOptionsItemSelected
        // that launches the profile settings route.
        if (isCurrentUser(user)) {
            val settingsDrawable = DrawableUtil.tint(
                this, AttendeesResources.drawable.ic_gear_24,
                AttendeesResources.color.cover_text_main
            )
            menu.add(0, AttendeesResources.id.settings, 10, AttendeesResources.string.MENU_SETTINGS)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setIcon(settingsDrawable)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("user", this.user)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CurrentUserUpdatedEvent?) {
        // With a current user, only the owner's own profile is redrawn, with the updated current
        // user, and another user's profile is left as is. With no current user, the stored user is
        // redrawn, or the screen closes if there is none.
        if (GlobalsUtil.CURRENT_USER != null) {
            if (isCurrentUser(this.user)) {
                publicProfileView?.refresh(GlobalsUtil.CURRENT_USER)
            }
        } else if (user != null) {
            publicProfileView?.refresh(user)
        } else {
            finish()
        }
    }

    private fun bindBlocklistInfo() {
        // Without a current user the LiveData is never observed, so setBlocklistInfo is not
        // called; when observed, updates stop with the activity's lifecycle.
        if (GlobalsUtil.CURRENT_USER != null) {
            val liveData = blocklistViewModel.blocklistInfo
            liveData.observe(this) { info ->
                publicProfileView?.setBlocklistInfo(info)
            }
        }
    }
}
