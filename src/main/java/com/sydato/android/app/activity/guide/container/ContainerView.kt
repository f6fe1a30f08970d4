/*
 * Hosts the guide's content fragment inside a navigation drawer and switches it when menu items
 * are clicked. On attach it reads the activity's guide id, looks up that guide's menu-item store,
 * sets up the toolbar, footer and scrim, and listens for permission changes and EventBus events
 * before showing the current item's fragment. Selecting a selectable item marks it current and
 * calls setFragment, which posts a delayed CommitTransaction to replace R.id.content and cancels
 * any earlier one still waiting. Back presses, activity results and options-item clicks arrive
 * through observers registered on the activity in init and removed on detach. A shared log of
 * recent transaction messages is attached to crash reports when a commit fails.
 */
package com.sydato.android.app.activity.guide.container

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView
import com.sydato.android.app.activity.guide.container.menu.MenuView
import com.sydato.android.app.activity.guide.details.session.LoadingEvent
import com.sydato.android.app.fragment.PlaceholderFragment
import com.sydato.android.controller.urilauncher.GuideUriParser
import com.sydato.android.home.util.GBActionBarDrawerToggle
import com.sydato.android.identity.view.AttendeeFooterView
import com.sydato.android.messaging.event.MenuEvent
import com.sydato.android.privacy.GuideSetupClosedEvent
import com.sydato.android.privacy.GuideSetupEvent
import com.sydato.android.privacy.GuideSetupNotNeededEvent
import com.sydato.android.view.HackyDrawerLayout
import com.sydato.android.view.TitleView
import com.sydato.common.chameleon.ThemeColor
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.GBPermission
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.MenuDelegate
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.cache.GuideDoOnceCache
import com.sydato.persistence.menuitem.IntentUtils
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.updatemanager.UpdateManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.tooltip.Tooltip
import com.sydato.ui.component.tooltip.TooltipHandler
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.Util
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.FragmentResolver
import com.sydato.util.router.UriLauncher

import dagger.hilt.android.internal.managers.FragmentComponentManager

import java.util.ArrayList

import org.greenrobot.eventbus.ThreadMode

/**
 * Most fields stay null until onAttachedToWindow fills them, so the methods that unwrap them with
 * !! assume the view is already attached.
 */
open class ContainerView(context: Context?, attrs: AttributeSet?) : HackyDrawerLayout(context, attrs), MenuItemsView.ItemListener, PermissionManager.PermissionListener, AppThemeThemeable {
    private var attendeeFooterView: AttendeeFooterView? = null
    private var guideId: Long = 0
    private var loadingOverlay: View? = null
    private var menuItemsPersistence: MenuItemsPersistence? = null
    private var menuView: MenuView? = null
    private var productIdentifier: String? = null
    private var sponsorView: SponsorView? = null
    private var titleView: TitleView? = null
    private var toolbar: Toolbar? = null
    private var tooltip: Tooltip? = null
    /**
     * Holds the most recently posted fragment commit, so a newer setFragment call or a detach can
     * cancel it before it runs.
     */
    private var transactionRunnable: CommitTransaction? = null
    private val activity: ContainerActivity
    val internalListener: InternalListener
    val activityListener: ActivityDelegate.Observer
    val menuDelegate: MenuDelegate
    /**
     * These cached colors are overwritten by applyTheme, and appBgd is the base color for the
     * scrim set on attach.
     */
    private var navbarIconPrimary = 0
    private var appBgd = 0

    /**
     * Read from the fragment manager on each access, so it shows only committed fragments and not
     * one still waiting in the 250 ms delay.
     */
    protected val currentFragment: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.content)

    init {
        // The cast throws if this view is inflated in any activity other than ContainerActivity.
        activity = FragmentComponentManager.findActivity(context) as ContainerActivity

        internalListener = InternalListener(activity)
        setListener(internalListener)

        activityListener = object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                // The drawer opens only after a successful TUTORIAL result and outside
                // large-tablet landscape mode, and returning true tells the activity that the
                // result was consumed.
                if (requestCode == TUTORIAL && resultCode == Activity.RESULT_OK &&
                    !Util.isLargeTabletLandscapeMode(this@ContainerView.context)) {
                    openDrawer(Gravity.START)
                    return true
                }

                return false
            }

            // An open drawer is closed first. Otherwise the view steps back to the previous menu
            // item and shows it again, and returning false leaves the back press to the activity.
            override fun onBackPressed(): Boolean {
                if (isDrawerOpen(Gravity.START)) {
                    closeDrawer(Gravity.START)
                    return true
                }

                // Because && short-circuits, previousItem is called only when the subclass allows
                // back handling, and its false result means nothing was consumed.
                if (shouldHandleBackPress() && menuItemsPersistence!!.previousItem()) {
                    menuView!!.refreshFolder()
                    showCurrentFragment()
                    titleView!!.refresh()
                    return true
                }

                return false
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
                internalListener.onConfigurationChanged(newConfig)
            }

            override fun onPause() {
                super.onPause()

                // The tooltip is dismissed on pause so it is not left on screen.
                cancelTooltip()
            }

            override fun onPostCreate(savedInstanceState: Bundle?) {
                // The toggle is synced in onPostCreate, after the activity has restored its state.
                internalListener.syncState()
            }
        }
        activity.activityObservable.register(activityListener)

        // Only options-item selection is forwarded, to the drawer toggle; the context-menu and
        // create-menu callbacks are deliberately empty.
        menuDelegate = object : MenuDelegate() {
            override fun onOptionsItemSelected(item: MenuItem): Boolean {
                return internalListener.onOptionsItemSelected(item)
            }

            override fun onContextItemSelected(item: MenuItem) {}

            override fun onCreateContextMenu(menu: ContextMenu) {}

            override fun onCreateOptionsMenu(menu: Menu) {}
        }
        activity.menuObservable.register(menuDelegate)

        // context!! throws here if the view was built without a context.
        navbarIconPrimary = ContextCompat.getColor(context!!, R.color.navbar_icon_primary)
        appBgd = ContextCompat.getColor(context, R.color.app_bgd)
    }

    private fun cancelTooltip() {
        if (tooltip != null) {
            tooltip!!.cancel()
        }
    }

    /**
     * Fragments that are not a GuideFragment always get the standard toolbar_elevation. A
     * GuideFragment decides for itself, so elevateToolbar() returning false gives 0.
     */
    private fun elevateToolbarBasedOnFragment(currentFragment: Fragment?) {
        var elevate = true

        if (currentFragment is GuideFragment) {
            elevate = currentFragment.elevateToolbar()
        }

        toolbar!!.elevation = if (elevate)
            resources.getDimension(R.dimen.toolbar_elevation)
        else
            0f
    }

    private fun fragmentSet(): Boolean {
        return currentFragment != null
    }

    /**
     * Non-selectable items leave the current item unchanged. The item is tracked, then opened in
     * the YouTube app when that applies; the || falls back to the URL launcher when YouTube does
     * not apply or its launch returns false.
     */
    private fun handleNonSelectableItem(itemId: Long) {
        val item = menuItemsPersistence!!.getItem(itemId)

        trackEvent(itemId)

        if (item != null) {
            val url = item.url
            if (!IntentUtils.shouldLaunchWithYoutubeApp(context, item) ||
                !IntentUtils.launchWithYoutubeApp(context, item)) {
                launchDefaultBehavior(url)
            }
        }
    }

    /**
     * Any exception from the launcher becomes a long toast with the not-supported string instead
     * of propagating.
     */
    private fun launchDefaultBehavior(url: String) {
        try {
            UriLauncher.launch(url, context)
        } catch (e: Exception) {
            Toast.makeText(context, Build.getStringModNotSupported(context), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Marks the item current, refreshes the menu highlight and schedules the fragment swap;
     * subclasses may override this.
     */
    protected open fun handleSelectableItem(itemId: Long) {
        val currentItem = menuItemsPersistence!!.getCurrentItem()
        // Don't allow user to select the menu item that they're viewing
        if (currentItem?.id == itemId) {
            return
        }

        menuItemsPersistence!!.setCurrentItem(itemId)
        menuView!!.refreshItems()
        setFragment(itemId)
        UpdateManager.getInstance().checkForUpdate(activity.guide, SpacesManager.get().currentSpace.uid)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // In the layout editor the method returns before touching the activity or persistence.
        if (isInEditMode) {
            return
        }

        DEBUG.log(this, "ATTACHED TO WINDOW")

        setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START)

        // The scrim uses the app background color with the float alpha read from
        // overlay_mask_alpha, and resolveRefs true follows resource references to that value.
        val colorWithAlpha = appBgd
        val value = TypedValue()
        resources.getValue(R.dimen.overlay_mask_alpha, value, true)
        val alpha = value.float

        setScrimColor(ColorUtil.adjustAlpha(colorWithAlpha, alpha))

        guideId = activity.guideId

        productIdentifier = activity.productIdentifier

        // The cast throws if the store registered for this guide is not a MenuItemsPersistence.
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId) as MenuItemsPersistence
        loadingOverlay = findViewById(R.id.loadingOverlay)

        menuView = findViewById(R.id.scroll_view) as MenuView?

        menuView?.setItemListener(this)

        attendeeFooterView = findViewById(R.id.attendeeFooter) as AttendeeFooterView?
        attendeeFooterView?.setGuideId(guideId)

        // The sponsor view is looked up inside the footer, so it is null when the footer is
        // missing; otherwise it is given the drawer's current open state.
        sponsorView = attendeeFooterView?.findViewById(R.id.attendee_sponsors) as SponsorView?
        if (sponsorView != null) {
            sponsorView!!.setDrawerOpen(isDrawerOpen(Gravity.START))
        }

        toolbar = findViewById(R.id.toolbar) as Toolbar?
        toolbar?.elevation = 0F

        // The toolbar must become the support action bar first, because the supportActionBar
        // checks below depend on it.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar)
        }

        if (activity.supportActionBar != null) {
            ActionBarUtil.setOverflowIcon(toolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary)

            // Outside large-tablet landscape mode, the home button shows a hamburger icon tinted
            // navbar_icon_primary. In that mode, the home button is hidden.
            if (!Util.isLargeTabletLandscapeMode(context)) {
                val actionBar = activity.supportActionBar
                actionBar!!.setDisplayHomeAsUpEnabled(true)
                val drawable = DrawableUtil.createVectorDrawable(context, R.drawable.ic_hamburger_menu, R.color.navbar_icon_primary)
                ActionBarUtil.setBackButtonIcon(activity, drawable)
            } else {
                val actionBar = activity.supportActionBar
                actionBar!!.setDisplayHomeAsUpEnabled(false)
            }
        }

        // The view listens for MOBILE_ADMIN on the global guide's product id, and GUIDE!! throws
        // if no global guide is set. The listener is removed on detach.
        PermissionManager.getInstance().addPermissionListener(this, GlobalsUtil.GUIDE!!.productIdentifier, GBPermission.MOBILE_ADMIN)

        // On the first attach the current item's fragment is shown. When a fragment already sits
        // in R.id.content, only the toolbar elevation is recomputed, so no replace happens.
        if (!fragmentSet()) {
            showCurrentFragment()
        } else {
            elevateToolbarBasedOnFragment(currentFragment)
        }

        titleView = TitleView.create(activity)
        titleView?.refresh()

        // EventBus registration comes last because sticky events such as MenuEvent and
        // GuideSetupNotNeededEvent are delivered at registration and need the toolbar and other
        // fields to be set.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        DEBUG.log(this, "DETACHED FROM WINDOW")

        super.onDetachedFromWindow()

        // These remove the observers that init registered on the activity.
        activity.activityObservable.unregister(activityListener)
        activity.menuObservable.unregister(menuDelegate)

        // setFragment cancels each earlier transaction, so only the latest can still be pending.
        if (transactionRunnable != null) {
            transactionRunnable!!.cancel()
        }

        EventBus.getDefault().unregister(this)

        PermissionManager.getInstance().removePermissionListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(currentUserUpdatedEvent: CurrentUserUpdatedEvent?) {
        // The sticky copy is cleared so later sticky subscribers do not replay it, and then the
        // current item's fragment is rebuilt for the updated user.
        EventBus.getDefault().removeStickyEvent(currentUserUpdatedEvent)
        showCurrentFragment()
    }

    /**
     * The store's isSelectable check decides whether the click changes the shown fragment or only
     * launches the item.
     */
    override fun onItemClicked(itemId: Long) {
        val item = menuItemsPersistence!!.getItem(itemId)

        if (menuItemsPersistence!!.isSelectable(context, item)) {
            handleSelectableItem(itemId)
        } else {
            handleNonSelectableItem(itemId)
        }
    }

    /**
     * Only MOBILE_ADMIN changes matter, and they are passed to the store as the admin flag.
     */
    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        if (permission == GBPermission.MOBILE_ADMIN) {
            menuItemsPersistence!!.setUserIsAdmin(hasAccess)
        }
    }

    protected fun showHomeFragment() {
        setFragment(menuItemsPersistence!!.homeId)
    }

    /**
     * Debounces switches: for example, taps on items 5 and then 7 within 250 ms cancel 5's
     * runnable, so only 7 commits. The title refresh at 251 ms runs after the commit runnable.
     * Tracking and the update check still run immediately on every call.
     */
    private fun setFragment(itemId: Long) {
        DEBUG.log(this, "SET FRAGMENT: $itemId")

        transactionRunnable?.cancel()
        transactionRunnable = CommitTransaction(itemId)
        postDelayed(transactionRunnable, 250)
        postDelayed({ titleView!!.refresh() }, 251)

        trackEvent(itemId)

        UpdateManager.getInstance().checkForUpdate(activity.guide, SpacesManager.get().currentSpace.uid)
    }

    private fun showCurrentFragment() {
        val menuItem = menuItemsPersistence!!.getCurrentItem()
        // With no current item, id 0 is passed, and if the store has no item with that id
        // CommitTransaction falls back to a placeholder.
        val id = menuItem?.id ?: 0L

        setFragment(id)
    }

    /**
     * The tooltip is anchored to the toolbar's first child and is created at most once per view,
     * because tooltip stays non-null afterwards. Its handler checks a do-once flag for this
     * product before showing, and tapping it opens the drawer.
     */
    private fun showTooltip(viewGroup: Toolbar?) {
        val viewForTooltip = viewGroup?.getChildAt(0)

        if (viewForTooltip != null && tooltip == null) {
            val handler = object : TooltipHandler {
                override fun setHasShown() {
                    GuideDoOnceCache(context, productIdentifier!!).setHasDoneOnce("menu_tip_key")
                }

                override fun shouldShow(): Boolean {
                    val hasDone = GuideDoOnceCache(context, productIdentifier!!).hasDone("menu_tip_key")
                    val canShowTip = !Util.isLargeTabletLandscapeMode(context)

                    return !hasDone && canShowTip
                }
            }

            val tapListener = View.OnClickListener { openDrawer(Gravity.START) }

            tooltip = Tooltip(context,
                viewForTooltip,
                R.string.TOOLTIP_MENU_TIP,
                R.color.button_primary_bgd,
                R.color.button_primary_text,
                R.color.navbar_icon_primary,
                Tooltip.Position.POSITION_BELOW,
                activity,
                handler,
                tapListener)

            tooltip!!.show(3000L)
        }
    }

    /**
     * Subclasses return false to pass back presses on to the activity instead of stepping back
     * through item history.
     */
    protected open fun shouldHandleBackPress(): Boolean {
        return true
    }

    private fun trackEvent(itemId: Long) {
        // Unknown item ids send no event, and the module property comes from parsing the item URL.
        val item = menuItemsPersistence!!.getItem(itemId) ?: return
        val purpose = item.purpose
        val parser = GuideUriParser(context)
        val `module` = parser.getModuleFromUrl(item.url)
        val event = TrackerEventBuilder()
            .setEvent("GuideMenuItemLaunch")
            .addProperty("menuitem_id", itemId)
            .addProperty("menuitem_type", `module`)
            .addProperty("menuitem_purpose", purpose)
            .addProperty("guide_id", guideId)
            .addProperty("context", "drawer")
            .build()
        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID)
    }

    /**
     * Here the scrim alpha is fixed at 0.8, while a later attach resets the scrim from appBgd
     * using the overlay_mask_alpha value.
     */
    override fun applyTheme(theme: AppTheme) {
        navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY).toInt()
        appBgd = theme.get(ThemeColor.APP_BGD).toInt()

        setBackgroundColor(theme.get(ThemeColor.APP_BGD).toInt())
        val alpha = ColorUtil.adjustAlpha(theme.get(ThemeColor.APP_BGD).toInt(), 0.8f)
        setScrimColor(alpha)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loadingEvent: LoadingEvent) {
        // loadingOverlay!! throws if this event arrives before attach.
        loadingOverlay!!.visibility = if (loadingEvent.isLoading) View.VISIBLE else View.GONE
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: MenuEvent?) {
        // The true flag animates the close.
        closeDrawer(Gravity.START, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideSetupClosedEvent?) {
        showTooltip(toolbar)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(cpnne: GuideSetupNotNeededEvent) {
        // When both ids are present and the activity was started with promptPrivacyConsent true,
        // setup is re-posted as a sticky GuideSetupEvent; otherwise the menu tooltip is shown.
        // Removing the event afterwards ensures it is handled once.
        val isDynamicLink = activity.intent.getBooleanExtra("promptPrivacyConsent", false)

        if (cpnne.attendeeId != null && cpnne.accountId != null && isDynamicLink) {
            EventBus.getDefault().postSticky(GuideSetupEvent(cpnne.attendeeId, cpnne.accountId))
        } else {
            showTooltip(toolbar)
        }

        EventBus.getDefault().removeStickyEvent(cpnne)
    }

    /**
     * Drawer toggle bound to this layout. Opening or closing the drawer refreshes the title and
     * the sponsor view's drawer flag, and opening also dismisses the tooltip.
     */
    inner class InternalListener(activity: AppCompatActivity?) : GBActionBarDrawerToggle(activity!!, this@ContainerView) {

        override fun onBackPressed(view: HackyDrawerLayout?): Boolean {
            // Back is consumed only while the drawer is open and menuView.up() returns true.
            return isDrawerOpen(Gravity.START) && menuView!!.up()
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            titleView!!.refresh()
            sponsorView!!.setDrawerOpen(false)
        }

        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            cancelTooltip()
            titleView!!.refresh()
            sponsorView!!.setDrawerOpen(true)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            // A tap on the home (hamburger) button dismisses the tooltip before the toggle handles
            // it.
            if (item.itemId == android.R.id.home) {
                cancelTooltip()
            }
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The cancelled flag is checked only when the runnable runs, so cancelling has no effect once
     * the commit has started. A null item or a URL the resolver cannot resolve both end in a
     * PlaceholderFragment.
     */
    private inner class CommitTransaction(private val itemId: Long) : Runnable {
        private var cancelled: Boolean = false

        fun cancel() {
            this.cancelled = true
        }

        override fun run() {
            DEBUG.log(this@ContainerView, "COMMIT FRAGMENT: $itemId, CANCELLED: $cancelled")

            if (cancelled) {
                return
            }

            val item = menuItemsPersistence!!.getItem(itemId)
            var fragment: Fragment? = null

            if(item == null) {
                fragment = PlaceholderFragment.create(guideId.toInt())
            }
            else {
                if (FragmentResolver.canResolve(item.url, context)) {
                    fragment = FragmentResolver.resolve(
                        item.url,
                        context, guideId.toInt(),
                        item.name
                    )
                }
            }

            if (fragment == null) {
                fragment = PlaceholderFragment.create(guideId.toInt())
            }

            val transaction = activity.supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment!!)

            // Elevation is applied before the commit, so it changes even if the commit throws.
            elevateToolbarBasedOnFragment(fragment)

            // commit throws IllegalStateException after the activity has saved its state. The
            // exception is logged with the recent debug messages, and the old fragment stays in
            // place.
            try {
                transaction.commit()
            } catch (e: IllegalStateException) {
                CrashLogger.setString("TRANSACTION DEBUG", DEBUG.toString())
                CrashLogger.logException(e)
            }
        }
    }

    /**
     * Keeps the last LOG_LIMIT messages, each prefixed with the view instance; a 21st entry drops
     * the oldest. The one instance in the companion is shared by every ContainerView.
     */
    private class TransactionDebug {
        private val cache = ArrayList<String>()

        fun log(instance: ContainerView, message: String) {
            cache.add("$instance: $message")
            while (cache.size > LOG_LIMIT) {
                cache.removeAt(0)
            }
        }

        override fun toString(): String {
            return cache.toString()
        }

        companion object {
            private const val LOG_LIMIT = 20
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult to open the drawer after the tutorial.
         */
        private const val TUTORIAL = 1
        private val DEBUG = TransactionDebug()
    }
}
