/*
 * A details screen for one guide item, whose kind is set by the subclass through the integer
 * `type`. `onCreate` builds a `DetailsContext` from the intent extras and reads a video link from
 * it. It then picks the theme and header (video, image or plain action bar), inflates the layout
 * and wires the toolbar, notes item and banner or video views. While the window is attached it
 * listens on the EventBus: toolbar visibility changes retint the menu and navigation icons, and
 * user or attendee updates re-run the gated-content check. `detailsContext` and `videoLink` feed
 * every header decision, so they must be set before the theme, layout and menu code run.
 */
package com.sydato.android.app.activity.guide.details

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.guide.NotesMenuItem
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView
import com.sydato.android.app.activity.guide.details.poi.PoiVideoHeaderView
import com.sydato.android.app.activity.video.VideoUtil
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.messaging.event.ActionBarChangeEvent
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent
import com.sydato.attendees.event.AttendeeDataUpdatedEvent
import com.sydato.common.chameleon.ThemeColor
import com.sydato.module_common.activity.ModuleActivity
import com.sydato.persistence.GatedFeaturePersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.themeable.GBSupportToolbar
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.ui.util.MenuUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent

import org.greenrobot.eventbus.ThreadMode

import kotlin.properties.Delegates

/**
 * `type` is passed to `DetailsLayout.getContext` to build the content, and `trackPageView` also
 * uses it to choose the analytics names: 1 means event, and 2 adds a POI category.
 */
abstract class DetailsActivity protected constructor(private val type: Int) : ModuleActivity() {

    /**
     * Assigned once in `onCreate`; `shouldShowImageHeader`, `shouldShowVideoHeader` and the gating
     * check all read it.
     */
    private var detailsContext: DetailsContext? = null
    private var videoLink: Link? = null
    private var toolbar: Toolbar? = null
    private var menu: Menu? = null
    private var bannerContainer: BannerContainer? = null
    private var poiVideoHeaderView: PoiVideoHeaderView? = null
    private var limitedContentView: SpaceAwareEmptyState? = null
    /**
     * `Delegates.notNull` throws if this is read before `onCreate` assigns it, so event handlers
     * that use it depend on `onCreate` having run.
     */
    @get:ColorInt
    private var navbarIconPrimary: Int by Delegates.notNull()

    /**
     * The category starts as the intent's "category" extra and is replaced by the POI's categories
     * when the context is a `PoiDetailsContext`, which is the only case in which
     * `checkGatedFeatureForPOI` reads this.
     */
    private val isGatedFeature: Boolean
        get() {
            val guidId = guide.guideId
            var categoryId = intent.getStringExtra("category")
            if (detailsContext is PoiDetailsContext) {
                categoryId = (detailsContext as PoiDetailsContext).poi.categories
            }

            // With a current user and attendee id 42 this gives "42". With no user, or an id of
            // -1, it gives an empty string.
            val attendeeId = if (GlobalsUtil.CURRENT_USER != null && RegisterUserManager.get().attendeeId != -1L) "" + RegisterUserManager.get().attendeeId else ""

            val gatedPersistence = Persistence.GATED_FEATURE_PERSISTENCE.get(guidId)

            // The answer comes from the guide's gated-feature persistence, checked against the
            // custom-list content type.
            return gatedPersistence.isGatedFeature(attendeeId,
                    categoryId!!, GatedFeaturePersistence.CONTENT_TYPE_CUSTOM_LIST)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content is resolved from the subclass type, the guide id and the item id carried in
        // the extras.
        val context = DetailsLayout.getContext(this, type, guideFromExtras.guideId, idFromExtras)
        detailsContext = context

        // Falls back to the resource colour when there is no current theme or it has no navbar
        // icon colour.
        navbarIconPrimary = currentTheme?.get(ThemeColor.NAVBAR_ICON_PRIMARY)?.toInt() ?: ContextCompat.getColor(this, R.color.navbar_icon_primary)

        // Must be set before `shouldShowImageHeader` runs, because an available video rules out
        // the image header.
        videoLink = VideoUtil.getVideoLink(context)

        // `setTheme` has to run before `setContentView`. The image-header case uses a
        // no-action-bar theme because the layout's toolbar becomes the support action bar.
        if (shouldShowImageHeader()) {
            setTheme(R.style.GuidebookTheme_NoActionBar)
            title = detailsContext!!.title
        } else {
            setTheme(R.style.GuidebookTheme_ActionBar)
            title = detailsContext!!.getString(R.string.DETAILS)
        }

        val layoutInflater = this.layoutInflater
        val windowDecorView = this.window.decorView as ViewGroup
        val contentView = DetailsLayout.inflate(
                detailsContext!!,
                layoutInflater,
                windowDecorView,
                R.layout.activity_details
        )
        // Order matters: `setActionBar` looks up the toolbar in this inflated view, and the
        // notes/tracking step uses the same view.
        setContentView(contentView)
        setActionBar(contentView)
        setMenuIcons(contentView, savedInstanceState)

        bannerContainer = contentView.findViewById(R.id.banner)
        poiVideoHeaderView = contentView.findViewById(R.id.detailsVideoHeaderView)
        limitedContentView = contentView.findViewById(R.id.limitedContent)
        // Runs after the three lookups above, because it toggles the video header and banner
        // views.
        setupVideoHeader()

        // Sets the limited-content view's initial state; later user and attendee events re-run the
        // same check.
        checkGatedFeature()
    }
    /**
     * Registration is tied to window attachment, so events arrive only while the window is
     * attached and stop after detachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * VISIBLE means the plain action bar is shown, so icons use the navbar colour. Any other
     * visibility means the image header, so icons turn white. The menu is set in
     * `onCreateOptionsMenu`, which runs before `onPrepareOptionsMenu` posts this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionBarChangeEvent) {

        val avatarMenuItem = menu!!.findItem(R.id.avatarMenu)

        // This colour is also applied to the toolbar's navigation icon, so the close icon matches
        // the menu icons.
        @ColorInt val iconColor: Int
        if (event.visibility == View.VISIBLE) {
            setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, navbarIconPrimary)
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, applicationContext)
            iconColor = navbarIconPrimary
        } else {
            setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, resources.getColor(R.color.white))
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, resources.getColor(R.color.white), applicationContext)
            iconColor = ContextCompat.getColor(this, R.color.white)
        }

        (toolbar as GBSupportToolbar?)!!.setNavigationIconTint(iconColor)
    }

    /**
     * A sign-in or sign-out can change both the attendee id and the login message, so gating is
     * checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CurrentUserUpdatedEvent) {
        checkGatedFeature()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttendeeDataUpdatedEvent) {
        checkGatedFeature()
    }
    /**
     * With the image header the avatar gets no tint colour (null); otherwise it uses the navbar
     * colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateToolbarUserViewEvent) {
        val avatarMenuItem = menu!!.findItem(R.id.avatarMenu)
        if (shouldShowImageHeader()) {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, null, applicationContext)
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, applicationContext)
        }
    }

    /**
     * Only POI details are gated; for other types the limited-content view is left as inflated.
     */
    private fun checkGatedFeature() {
        if (detailsContext is PoiDetailsContext) {
            checkGatedFeatureForPOI()
        }
    }

    private fun checkGatedFeatureForPOI() {
        if (isGatedFeature) {
            limitedContentView?.visibility = View.GONE
        } else {
            limitedContentView?.visibility = View.VISIBLE
            // The restricted message differs depending on whether any user is signed in.
            if (GlobalsUtil.CURRENT_USER == null) {
                limitedContentView?.setTitle(resources.getString(R.string.GATED_FEATURE_RESTRICTED_CONTENT_LOGIN_REQUIRED))
            } else {
                limitedContentView?.setTitle(resources.getString(R.string.GATED_FEATURE_NO_ACCESS))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The quick-info view's adapter is rebuilt after a configuration change, which this
        // activity handles itself instead of being recreated.
        val poiQuickInfo = findViewById<View>(R.id.poiQuickInfo) as PoiQuickInfoView
        poiQuickInfo.setAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        this.menu = menu

        // The avatar item exists only when login is enabled.
        if (Build.isLoginEnabled(applicationContext)) {
            menuInflater.inflate(R.menu.avatar_menu, this.menu)
        }

        val avatarMenuItem = menu.findItem(R.id.avatarMenu)
        // Icons start white; `onPrepareOptionsMenu` then posts an event that recolours them to
        // match the header.
        setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, resources.getColor(R.color.white))

        if (shouldShowImageHeader()) {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, resources.getColor(R.color.white), applicationContext)

        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, applicationContext)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Posts GONE for the image header and VISIBLE otherwise, driving
        // `onEvent(ActionBarChangeEvent)` so the icon colours follow the header style.
        ActionBarChangeEvent(if (shouldShowImageHeader()) View.GONE else View.VISIBLE).post()
        return true
    }

    /**
     * Items are matched by their literal titles "Notes" and "Share"; other items keep their icons.
     * A null tint skips tinting. The method does nothing until the menu exists.
     */
    private fun setMenuIcons(notesIconId: Int, shareIconId: Int, @ColorInt tint: Int?) {
        menu?.run {

            for (i in 0 until size()) {
                if (getItem(i).title == "Notes") {
                    MenuUtil.setIcon(this@DetailsActivity, getItem(i), DrawableUtil.createVectorDrawable(this@DetailsActivity, notesIconId))
                } else if (getItem(i).title == "Share") {
                    MenuUtil.setIcon(this@DetailsActivity, getItem(i), DrawableUtil.createVectorDrawable(this@DetailsActivity, shareIconId))
                }
            }

            if (tint != null) MenuUtil.tintAllIcons(this@DetailsActivity.menu, tint)
        }
    }

    /**
     * The toolbar becomes the support action bar only with the image header. Otherwise it is
     * hidden, and the two calls below act on whatever action bar the theme provides.
     */
    private fun setActionBar(contentView: View) {

        toolbar = contentView.findViewById(R.id.toolbar)

        // close icon as navigation icon
        toolbar?.navigationIcon = DrawableUtil.createVectorDrawable(this, R.drawable.ic_cancel_24)

        if (shouldShowImageHeader()) {
            setSupportActionBar(toolbar)
        } else {
            toolbar?.visibility = View.GONE
        }

        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Adds the notes menu item when the guide has notes, and logs a page view only on first
     * creation. Because a saved state means a restore, a rotation does not count twice.
     */
    private fun setMenuIcons(contentView: View, savedInstanceState: Bundle?) {
        NotesMenuItem.addIfHasNotes(this, contentView, guideId, menuObservable, Menu.NONE, R.drawable.ic_compose_24)

        if (savedInstanceState == null) {
            trackPageView()
        }
    }

    private fun setupVideoHeader() {
        if (shouldShowVideoHeader()) {
            poiVideoHeaderView?.visibility = View.VISIBLE
            // `videoLink` is non-null here because `shouldShowVideoHeader` checked it; the banner
            // is hidden so the video takes its place.
            poiVideoHeaderView?.initialize(videoLink!!)
            bannerContainer?.visibility = View.GONE
        } else {
            poiVideoHeaderView?.visibility = View.GONE
        }
    }

    /**
     * The video takes priority: a non-empty image gives an image header only when there is no
     * video link.
     */
    private fun shouldShowImageHeader(): Boolean {
        return if (detailsContext != null) {
            !TextUtils.isEmpty(detailsContext!!.image) && !shouldShowVideoHeader()
        } else false
    }

    private fun shouldShowVideoHeader(): Boolean {
        return detailsContext != null && videoLink != null
    }

    private fun trackPageView() {
        // Type 1 gives "EventView" with "event_id"; any other type gives "POIView" with "poi_id".
        val eventName = if (type == 1) "EventView" else "POIView"
        val idName = if (type == 1) "event_id" else "poi_id"
        val trackerEvent = TrackerEventBuilder()
                .setEvent(eventName)
                .addProperty(idName, id)
                .addProperty("guide_id", guideId)
                .build()

        // The category is added only for type 2 and only when the extra is non-empty.
        if (intent != null && type == 2) {
            val category = intent.getStringExtra("category")
            if (!TextUtils.isEmpty(category)) {
                trackerEvent.addProperty("poi_category_id", category!!)
            }
        }

        AnalyticsTrackerUtil.trackEvent(trackerEvent, GlobalsUtil.GUIDE_OWNER_ID)
    }
}
