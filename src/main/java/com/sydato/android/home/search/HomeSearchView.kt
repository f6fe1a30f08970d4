/*
 * Hosts the home search screen: a collapsing app bar with the search field and toolbar, a view
 * pager of search pages, an empty state with a passphrase button, and a camera scanner overlay.
 * Search text flows from the field to a SearchContainerPresenter built with this view, which calls
 * back through clear, search, setEmptyState, setLoading and setScrollFlags. The scanner opens on
 * ScanSelectedEvent and closes on ScanEndedEvent, space changes, back press or hiding the page.
 * scannerShowing records whether it is open. Bus events arrive only between attach and detach.
 */
package com.sydato.android.home.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.databinding.ViewHomeSearchBinding
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.home.event.ScanEndedEvent
import com.sydato.android.home.event.ScanSelectedEvent
import com.sydato.android.home.event.SpaceDrawerOpenEvent
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.view.HomePage
import com.sydato.android.util.PermissionsUtil
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.component.CurrentUserView
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.MenuUtil
import com.sydato.util.CameraUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.DisplayUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeSearchView(context: Context, attrs: AttributeSet) :
    CoordinatorLayout(context, attrs), SearchContainerPresenter.View, HomePage, HomeBottomNavigationView.TabSelectionListener, AppThemeThemeable {

    private val binding: ViewHomeSearchBinding = ViewHomeSearchBinding.inflate(LayoutInflater.from(context), this)
    private val normalBuild = Build.isNormal(context)
    /**
     * Created during construction with this view; binding is declared above it and so is already
     * inflated.
     */
    private val presenter: SearchContainerPresenter = SearchContainerPresenter(this)
    private var errorSnackbar: Snackbar? = null
    private var scannerShowing = false
    /**
     * Starts true, so the first setEmptyState(false) counts as a change and collapses the app bar.
     */
    private var lastEmptyState = true

    override fun clear() {
        smoothScrollToTop()
        binding.viewPager.clear()
        // Passing true clears the scroll flags, which pins the toolbar while nothing is shown.
        setScrollFlags(true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Consuming move events keeps drags from reaching the pager and app bar while the scanner
        // is open. Other actions still pass, so the overlay stays tappable.
        if (scannerShowing && ev.action == MotionEvent.ACTION_MOVE) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun finishActivity() {
        (context as Activity).finish()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow, so the subscribed handlers below only
        // receive events while the view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onBackPressed(): Boolean {
        if (scannerShowing) {
            collapseScannerView()
            return true
        }

        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sse: ScanSelectedEvent) {
        // The scanner is shown from the callback passed here, after the app bar is asked to
        // expand.
        binding.searchAppBar.setExpanded(true, true) { expandScannerView() }
    }

    override fun onError() {
        // A new snackbar is skipped while one is still on screen, so repeated errors do not stack
        // up.
        if (errorSnackbar?.isShown == true) return

        errorSnackbar = Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
        errorSnackbar?.show()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.searchTextField.addSearchListener(presenter)
        binding.searchTextField.debounceMillis = 500
        binding.searchTextField.minCharacters = 1

        updateSearchMode()

        if (normalBuild) {
            binding.toolbar.navigationIcon = VectorDrawableCompat.create(resources, R.drawable.ic_spaces_filled, null)
            binding.toolbar.navigationContentDescription = context.getString(R.string.SPACES)
            binding.toolbar.setContentInsetsRelative(0, 0)
            binding.toolbar.setContentInsetStartWithNavigation(0)
            binding.toolbar.setNavigationOnClickListener { SpaceDrawerOpenEvent().post() }
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        } else {
            binding.toolbar.setNavigationIcon(null)
        }

        binding.toolbar.setOnMenuItemClickListener { onMenuItemClicked(it) }
        binding.viewPager.setListener(presenter)
        // Tabs start hidden. setEmptyState shows them only in a normal build inside a guidebook
        // space when results are present.
        binding.tabLayout.visibility = View.GONE
        binding.scannerOverlay.setOnClickListener { ScanEndedEvent().post() }

        // only add the scanner menu item if a camera is present
        if (CameraUtil.hasCamera(context)) {
            MenuUtil.buildMenuItem(binding.toolbar.menu, context, R.id.scanner, 10, R.string.SCAN_CODE_DESCRIPTION, R.drawable.ic_scan)
        }

        if(Build.isLoginEnabled(context)) {
            binding.toolbar.inflateMenu(R.menu.avatar_menu)
            val avatarView = binding.toolbar.menu
                .findItem(R.id.avatarMenu)
                .actionView
                ?.findViewById<CurrentUserView>(R.id.currentUserAvatarView) as CurrentUserView
            // Runs on every layout of the avatar, so the find-guides alert stays aligned with it
            // as the toolbar changes size.
            avatarView.addOnLayoutChangeListener { view, _, _, right, _, _, _, _, _ ->
                binding.findGuidesAlertView.setAnchorViewInfo(
                    AnchorViewInfo(
                        AnchorViewInfo.ALIGNMENT.END,
                        right,
                        DimensionUtil.dpToPx(view.context.applicationContext, 16f),
                        DimensionUtil.dpToPx(view.context.applicationContext, 24f),
                        DimensionUtil.dpToPx(view.context.applicationContext, 34f)
                    ))
                val location = DisplayUtil.getAbsoluteViewCoords(view).toList()
                // The margin is the gap from the avatar's content right edge to the display edge,
                // in dp, less 4. With a 1080 px display, an avatar at x 960, width 120 and right
                // padding 12, the gap is 1080 - 1068 = 12 px before conversion.
                binding.findGuidesAlertView.setHorizontalMarginDp(
                    DimensionUtil.pxToDp(context,
                        DisplayUtil.getDisplay(context).width -
                                (location[0] + view.width - view.paddingRight)
                    ) - 4)
                binding.findGuidesAlertView.refresh(false)
            }
        }

        // Don't allow the viewPager or the empty state to handle insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.viewPager) { view, insets -> insets }
        // Returning the insets untouched replaces the views' own inset handling, so no padding is
        // applied from them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.guideSearchEmptyState) { view, insets -> insets }

        binding.passphraseButton.setOnClickListener { EnterPassphraseActivity.start(context) }

        // Starts with the scanner closed and the camera stopped, whatever the layout declared.
        collapseScannerView()

        val bgdColor = ContextCompat.getColor(context, R.color.app_bgd)
        // Shifts the background color by 0.03 so the empty state stands apart from the app
        // background.
        binding.guideSearchEmptyState.setBackgroundColor(
            ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true)
        )
    }

    override fun applyTheme(theme: AppTheme) {
        if (binding.guideSearchEmptyState == null) return

        // Uses the same shading as onFinishInflate, but reads the color through the current theme
        // so a theme switch updates it.
        val bgdColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        binding.guideSearchEmptyState.setBackgroundColor(
            ColorUtil.lightenOrDarkenColorByAmount(bgdColor, 0.03f, true)
        )
    }

    override fun onKeyboardDeployed() {
        binding.passphraseButton.animate().cancel()
        // Hides the button at once by moving it down its own height and making it transparent.
        // Canceling first stops a running show animation from undoing this.
        binding.passphraseButton.translationY = binding.passphraseButton.height.toFloat()
        binding.passphraseButton.alpha = 0f
    }

    override fun onKeyboardDismissed() {
        binding.passphraseButton.animate().cancel()
        // Slides and fades the button back over 300 ms from wherever it currently is.
        binding.passphraseButton.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
    }

    override fun onPageHidden() {
        // collapse on hide if needed
        if (scannerShowing) collapseScannerView()
    }

    override fun onPageVisible() {
    }

    override fun search(query: String) {
        binding.viewPager.search(query)
    }

    override fun setEmptyState(isEmptyState: Boolean) {
        // This is the same guidebook-space test as updateSearchMode, so tabs can appear only in
        // FIND_GUIDES mode.
        if (normalBuild && AppThemeUtil.isGuidebookSpace(context, SpacesManager.get().currentSpace)) {
            binding.tabLayout.visibility = if (isEmptyState) View.GONE else View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
        }
        binding.guideSearchEmptyState.visibility = if (isEmptyState) View.VISIBLE else View.GONE
        binding.passphraseButton.visibility = if (isEmptyState) View.VISIBLE else View.GONE
        binding.viewPager.visibility = if (isEmptyState) View.GONE else View.VISIBLE

        // Only a change moves the app bar: entering the empty state expands it, and leaving it
        // collapses it.
        if (isEmptyState != lastEmptyState) {
            binding.searchAppBar.setExpanded(isEmptyState, true)
        }

        lastEmptyState = isEmptyState
    }

    override fun setLoading(isLoading: Boolean) {
        binding.searchTextField.isActive = isLoading
    }

    override fun setScrollFlags(isEmptyState: Boolean) {
        val params = binding.toolbar.layoutParams as AppBarLayout.LayoutParams
        // Zero flags pin the toolbar. With results it scrolls away and re-enters on any downward
        // scroll.
        params.scrollFlags = if (isEmptyState) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        // Setting the params back is what makes the changed flags take effect.
        binding.toolbar.layoutParams = params
    }

    override fun smoothScrollToTop() {
        binding.searchAppBar.setExpanded(true, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(see: ScanEndedEvent) {
        collapseScannerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sce: SpaceChangedEvent) {
        collapseScannerView()
        updateSearchMode()
        // Clears the query left over from the previous space.
        binding.searchTextField.searchText = null
    }

    private fun collapseScannerView() {
        scannerShowing = false
        binding.scannerOverlay.visibility = View.GONE
        binding.scanner.visibility = View.GONE
        // The tag records the state on the scanner view itself. dispatchDependentViewsChanged lets
        // views whose coordinator behaviors depend on the scanner react to the change.
        binding.scanner.setTag(R.id.scannerExpanded, false)
        binding.scanner.stopCamera()
        dispatchDependentViewsChanged(binding.scanner)
    }

    private fun expandScannerView() {
        scannerShowing = true
        binding.searchTextField.hideKeyboard()
        binding.scannerOverlay.visibility = View.VISIBLE
        // The keyboard is hidden first, and the camera is started before the scanner becomes
        // visible.
        binding.scanner.startCamera()
        binding.scanner.visibility = View.VISIBLE
        binding.scanner.setTag(R.id.scannerExpanded, true)
        dispatchDependentViewsChanged(binding.scanner)
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.scanner -> {
                // Without camera permission the request is shown instead and the scanner does not
                // open. Either way the click counts as handled.
                if (PermissionsUtil.hasCameraPermission(context)) {
                    ScanSelectedEvent().post()
                } else {
                    PermissionsUtil.showCameraRequest(context as Activity, R.string.QR_SCANNER_CAMERA_PERMISSION_MESSAGE, false)
                }

                return true
            }

            else -> {
                return false
            }
        }
    }

    private fun updateSearchMode() {
        // Normal builds inside a guidebook space use FIND_GUIDES. Every other build or space is
        // limited to CURRENT_SPACE_GUIDES_ONLY.
        if (normalBuild && AppThemeUtil.isGuidebookSpace(context, SpacesManager.get().currentSpace)) {
            binding.viewPager.setMode(SearchContainer.MODE.FIND_GUIDES)
        } else {
            binding.viewPager.setMode(SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY)
        }
    }
}
