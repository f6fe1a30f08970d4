/*
 * Shows the header of a guide screen: it takes the guide id from its host ContainerActivity, loads
 * that downloaded guide, and passes it with its bundle and venue store to a GuideHeaderPresenter.
 * When attached to a window, it binds the overflow popup and places the toolbar below the status
 * bar. It then wires the exit, search and share buttons and fills the title, subtitles, icon and
 * cover from the presenter. The colours coverTextMain and coverTextSub are shared by the tinting
 * methods, and applyTheme replaces both. The host sets onUpdateButtonClicked and calls
 * setUpdateAvailable to show or hide the update button.
 */
package com.sydato.android.app.activity.guide.container

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.android.app.activity.SearchableActivity
import com.sydato.android.app.activity.container.GuideHeaderMenuPopup
import com.sydato.android.databinding.ViewGuideHeaderBinding
import com.sydato.android.messaging.event.MenuEvent
import com.sydato.android.model.GuideShareable
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.ImageSet
import com.sydato.module_common.Sharer
import com.sydato.persistence.GuideBundle
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.Persistence
import com.sydato.persistence.VenuePersistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideDao
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.DrawableUtil
import com.squareup.picasso.Picasso

import dagger.hilt.android.internal.managers.FragmentComponentManager

class GuideHeaderView : RelativeLayout, AppThemeThemeable {

    private val binding: ViewGuideHeaderBinding
    private lateinit var presenter: GuideHeaderPresenter
    private lateinit var picasso: Picasso
    private var popup: GuideHeaderMenuPopup? = null
    /**
     * Starts from the cover_text_main resource in init; coverTextSub gets no value in init, so it
     * holds 0 until applyTheme sets it.
     */
    private var coverTextMain: Int = 0
    private var coverTextSub: Int = 0
    private lateinit var activity: ContainerActivity
    private var guide: Guide? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this as the parent puts the layout's views directly inside this
        // RelativeLayout.
        binding = ViewGuideHeaderBinding.inflate(LayoutInflater.from(getContext()), this)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = ViewGuideHeaderBinding.inflate(LayoutInflater.from(getContext()), this)
        init(context)
    }

    private fun init(context: Context) {
        // findActivity unwraps context wrappers; the cast throws ClassCastException if the host is
        // not a ContainerActivity.
        activity = FragmentComponentManager.findActivity(context) as ContainerActivity
        val guideId: Long = activity.guideId
        // The Long id is narrowed to Int for the lookup; guide stays null when no downloaded guide
        // matches, and then a null product identifier and a null session go downstream.
        guide = GuideSet.get().getDownloadedWithId(guideId.toInt())
        val implicitGuideBundle: GuideBundle = GuideBundleFactory.get(guide?.productIdentifier, getContext())
        val venuePersistence = VenuePersistence(
            guide
                ?.getDatabase(activity)
                ?.session
        )
        presenter = GuideHeaderPresenter(guide, implicitGuideBundle, venuePersistence)
        picasso = Picasso.with(context)
        coverTextMain = ContextCompat.getColor(context, R.color.cover_text_main)
    }

    private fun refresh() {
        val context: Context = getContext()
        val title: String? = presenter.getTitle()
        val subtitle1: String? = presenter.getSubtitle1(context)
        val subtitle2: String? = presenter.getSubtitle2(context)
        // The raw icon set is preferred and shown without a frame; if it is empty, the framed icon
        // set from getIconSet is used instead.
        var iconRawSet: ImageSet = presenter.getIconRawSet()
        if (!iconRawSet.isEmpty()) {
            binding.icon.imageHasFrame = false
        } else {
            iconRawSet = presenter.getIconSet()
            binding.icon.imageHasFrame = true
        }
        binding.icon.imageSet = iconRawSet
        setText(binding.title, title)
        setText(binding.guideLocation, subtitle1)
        setText(binding.guideDate, subtitle2)
        setCover()

        // The date icon hides for a null or empty subtitle2, while setText hides guideDate only
        // for null, so an empty subtitle2 leaves an empty text view visible with no icon.
        binding.dateIcon.visibility = if (TextUtils.isEmpty(subtitle2)) GONE else VISIBLE
        updateIcons()
    }

    private fun setCover() {
        // A missing guide or a null cover path gives a solid navbar_bgd background; a non-null but
        // empty path changes neither background nor banner.
        if (guide == null || guide!!.summary.coverPath == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navbar_bgd))
        } else {
            val coverPath = guide!!.summary.coverPath
            if (!TextUtils.isEmpty(coverPath)) {
                // Picasso loads the cover asynchronously from the guide bundle's file into the
                // banner view.
                Picasso.with(getContext())
                    .load(guide!!.bundle.getFile(coverPath))
                    .into(binding.banner)
            }
        }
    }

    private fun setupMenu() {
        val toolbarParams: ViewGroup.MarginLayoutParams =
            binding.containerToolbar.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to the status bar height, so the toolbar clears a
        // translucent status bar; this is 0 otherwise.
        toolbarParams.setMargins(
            toolbarParams.leftMargin,
            getStatusBarHeight(),
            toolbarParams.rightMargin,
            toolbarParams.bottomMargin
        )

        binding.containerToolbar.layoutParams = toolbarParams

        // From here on, setupMenu dereferences guide with !!, so it needs a non-null guide or it
        // throws.
        if (!guide!!.summary.sharing) {
            binding.shareButton.visibility = GONE
        }

        val shareIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_share_24)
        // mutate gives this drawable its own state, so the tint does not leak to other drawables
        // loaded from the same resource.
        shareIcon.mutate()
        shareIcon.setTint(coverTextMain)
        binding.shareButton.setImageDrawable(shareIcon)

        val searchIcon = DrawableUtil.tint(getContext(), R.drawable.ic_search_24, R.color.cover_text_main)
        searchIcon.mutate()
        binding.searchButton.setImageDrawable(searchIcon)

        val updateIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_refresh_24)
        updateIcon.mutate()
        updateIcon.setTint(coverTextMain)

        val exitGuide: AppCompatButton = findViewById(R.id.exitGuide)
        val exitGuideAccessibility: AppCompatButton = findViewById(R.id.exitGuideAccessibility)
        // A single back-arrow instance is set on both exit buttons.
        val backArrow: Drawable = resources.getDrawable(R.drawable.ic_arrowback_24)
        backArrow.mutate()
        DrawableUtil.tint(backArrow, coverTextMain)
        exitGuide.setCompoundDrawablesRelativeWithIntrinsicBounds(backArrow, null, null, null)
        exitGuide.setTextColor(coverTextSub)

        exitGuideAccessibility.setCompoundDrawablesRelativeWithIntrinsicBounds(backArrow, null, null, null)
        // Colour 0 is fully transparent ARGB, so this button's text is not visible.
        exitGuideAccessibility.setTextColor(0)

        // Standalone builds hide both exit buttons; otherwise both finish the host activity.
        if (Build.isStandalone(getContext())) {
            exitGuide.visibility = GONE
            exitGuideAccessibility.visibility = GONE
        } else {
            exitGuide.visibility = VISIBLE
            // Index 0 of compoundDrawables is the left slot; it is set back as the absolute left
            // drawable.
            exitGuide.setCompoundDrawablesWithIntrinsicBounds(exitGuide.compoundDrawables[0], null, null, null)
            exitGuide.setOnClickListener { activity.finish() }

            exitGuideAccessibility.visibility = VISIBLE
            exitGuideAccessibility.setCompoundDrawablesWithIntrinsicBounds(
                exitGuideAccessibility.compoundDrawables[0],
                null,
                null,
                null
            )
            exitGuideAccessibility.setOnClickListener { activity.finish() }
        }

        binding.searchButton.setOnClickListener { SearchableActivity.start(activity, guide!!.guideId.toLong()) }

        binding.shareButton.setOnClickListener {
            // On each click, the GuideDao is looked up from the guide's session, and getShareable
            // loads the stored guide record from it.
            val guideDao: GuideDao = Persistence.GUIDE_SESSION[guide!!.guideId.toLong()].guideDao
            Sharer(activity).share(getShareable(guide, guideDao))
        }
    }

    /**
     * Tints with coverTextSub; refresh and applyTheme both call it, so these three icons follow
     * theme changes.
     */
    private fun updateIcons() {
        val locationIcon: Drawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_filled_12)
        locationIcon.mutate()
        locationIcon.setTint(coverTextSub)
        binding.locationIcon.setImageDrawable(locationIcon)

        val calendarIcon: Drawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_calendar_12)
        calendarIcon.mutate()
        calendarIcon.setTint(coverTextSub)
        binding.dateIcon.setImageDrawable(calendarIcon)

        val overflowMenuIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_overflow_24)
        overflowMenuIcon.mutate()
        overflowMenuIcon.setTint(coverTextSub)
        binding.headerMenuButton.setImageDrawable(overflowMenuIcon)
    }

    override fun applyTheme(theme: AppTheme) {
        // Only the icons in updateIcons are retinted here. Icons tinted in setupMenu keep the
        // colour they had at attach time.
        coverTextMain = (theme[ThemeColor.COVER_TEXT_MAIN] as Number).toInt()
        // Each theme value must be a Number; anything else throws ClassCastException here.
        coverTextSub = (theme[ThemeColor.COVER_TEXT_SUB] as Number).toInt()
        updateIcons()
    }

    protected fun getShareable(utilGuide: Guide?, guideDao: GuideDao): Sharer.Shareable {
        // utilGuide must be non-null; its id loads the persistence-level Guide entity, a different
        // type from the guideset Guide held by this view.
        val guide: com.sydato.persistence.guide.Guide = guideDao.load(utilGuide!!.guideId.toLong())
        return GuideShareable(activity.resources, guide)
    }

    fun getStatusBarHeight(): Int {
        // Return 0 if translucent status is off
        if ((FragmentComponentManager.findActivity(context) as Activity).window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0
        ) {
            return 0
        }
        // The platform dimen is looked up by name; an id of 0 means it was not found, and the
        // height falls back to 0.
        val resourceId: Int = getResources().getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) getResources().getDimensionPixelSize(resourceId) else 0
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Skip setup in the layout editor preview.
        if (isInEditMode()) return

        // A new popup is created and bound on every attach, before setupMenu and refresh, so a
        // reattach repeats all wiring.
        this.popup = GuideHeaderMenuPopup(binding.headerMenuButton)
        this.popup!!.bind(guide, activity)

        setupMenu()
        refresh()
    }

    /**
     * The default does nothing, so a click before the host sets this only posts the MenuEvent.
     */
    var onUpdateButtonClicked: ()->Unit = {}

    fun setUpdateAvailable(available: Boolean) {
        if(available){
            binding.updateNow.visibility = View.VISIBLE
            // The listener runs the host callback first, then posts a MenuEvent.
            binding.updateNow.setOnClickListener {
                onUpdateButtonClicked()
                MenuEvent().post()
            }
        } else {
            binding.updateNow.visibility = View.GONE
        }

    }

    companion object {

        /**
         * Null hides the view; an empty string keeps it visible with no text.
         */
        private fun setText(textView: TextView, text: String?) {
            if (text == null) {
                textView.visibility = GONE
            } else {
                textView.visibility = VISIBLE
                textView.text = text
            }
        }
    }
}
