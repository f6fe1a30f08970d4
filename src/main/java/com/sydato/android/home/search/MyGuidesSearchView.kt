/*
 * Shows the current space's guide sets as a feed, and switches to a filtered result list while the
 * search field is active. The search field sends queries to a results presenter, which calls back
 * into setSearchResults. The recycler's adapter is swapped between a fresh feed adapter and one
 * shared search adapter. resetView is the common way back: it runs after inflation, on back press,
 * on space change, and when the page becomes visible with search inactive. Event bus registration
 * follows window attachment, so guide set and space updates reach the view only while it is
 * attached.
 */
package com.sydato.android.home.search

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewMyGuidesSearchBinding
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.home.event.SpaceDrawerOpenEvent
import com.sydato.android.home.list.MyGuidesFeedAdapter
import com.sydato.android.home.list.MyGuidesSearchAdapter
import com.sydato.android.home.view.HomePage
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.events.GuideSetUpdated
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.component.CurrentUserView
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.DisplayUtil
import com.sydato.util.router.UriLauncher

import org.greenrobot.eventbus.ThreadMode

class MyGuidesSearchView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs),
                                                                                  MyGuidesSearchResultsViewPresenter.View,
                                                                                  SearchViewPresenter.SearchFocusListener,
                                                                                  HomePage,
                                                                                  HomeBottomNavigationView.TabSelectionListener,
                                                                                  SearchViewPresenter.QueryLengthListener {
    private val binding: ViewMyGuidesSearchBinding = ViewMyGuidesSearchBinding.inflate(LayoutInflater.from(context), this)

    private val searchResultsPresenter = MyGuidesSearchResultsViewPresenter(this)
    /**
     * One search adapter instance is reused for every query, while resetView builds a new feed
     * adapter each time.
     */
    private val adapter: MyGuidesSearchAdapter = MyGuidesSearchAdapter()

    /**
     * With no results, the message depends on how many guide sets the current space has. With none
     * at all, only the generic empty subtitle shows. Otherwise the primary line puts the current
     * search text into the no-matches string; for a query "abc", "abc" is substituted into that
     * string.
     */
    private fun refreshEmptySearchResultsMsg(hasResults: Boolean) {
        if (hasResults) {
            // INVISIBLE rather than GONE keeps the message's layout space reserved.
            binding.emptySearchResultsMsg.visibility = View.INVISIBLE

        } else {
            binding.emptySearchResultsMsg.visibility = View.VISIBLE

            val guideSets = GuideSet.forSpace(SpacesManager.get().currentSpace.uid)
            if (guideSets.size == 0) {
                binding.primaryEmptyStateMsg.visibility = View.GONE
                binding.secondaryEmptyStateMsg.text = context.getString(AppResources.string.EMPTY_STATE_MY_GUIDES_SUBTITLE)

            } else {
                binding.primaryEmptyStateMsg.visibility = View.VISIBLE
                binding.primaryEmptyStateMsg.text = String.format(context.getString(AppResources.string.NO_MATCHES_FOUND), binding.searchTextField.searchText)
                binding.secondaryEmptyStateMsg.text = context.getString(AppResources.string.HAVE_YOU_SPELLED_IT_CORRECTLY)
            }
        }
    }

    /**
     * If the search field is active, the current query is re-run without animation so changed
     * guide sets appear in the results. Otherwise the feed is rebuilt.
     */
    private fun refreshPage() {
        if (binding.searchTextField.active) {
            setSearchResults(binding.searchTextField.searchText, false)
        } else {
            resetView()
        }
    }

    private fun runLayoutAnimation() {
        binding.myGuidesRecyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, AppResources.anim.layout_drop_down)
        binding.myGuidesRecyclerView.scheduleLayoutAnimation()
    }

    /**
     * With no guide sets, flag 0 pins the toolbar in place. Otherwise it scrolls away with the
     * list and comes back on any downward scroll.
     */
    private fun setScrollFlags(isInEmptyState: Boolean) {
        val params = binding.toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = if (isInEmptyState) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        // The params are assigned back so the changed flags are applied.
        binding.toolbar.layoutParams = params
    }

    /**
     * Decides between the search field and the empty-state panel by counting the current space's
     * guide sets again. It also updates the toolbar scroll behaviour to match.
     */
    private fun updateEmptyState() {
        val showEmptyState = GuideSet.forSpace(SpacesManager.get().currentSpace.uid).size == 0

        setScrollFlags(showEmptyState)

        if (showEmptyState) {
            binding.searchTextField.visibility = View.GONE
            binding.emptyState.visibility = View.VISIBLE
        } else {
            binding.searchTextField.visibility = View.VISIBLE
            binding.emptyState.visibility = View.GONE
        }
    }

    override fun expandAppBar() {
        binding.searchAppBar.setExpanded(true, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    /**
     * Returns true, meaning the press was handled, only if search was active. The view is reset in
     * both cases.
     */
    override fun onBackPressed(): Boolean {
        val result = binding.searchTextField.active
        resetView()
        return result
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.searchTextField.addSearchListener(searchResultsPresenter)
        binding.searchTextField.addSearchFocusListener(this)
        // A zero debounce and a one-character minimum make each keystroke search at once.
        binding.searchTextField.debounceMillis = 0
        binding.searchTextField.setMinCharacters(1)

        // In this build mode the navigation icon opens the spaces drawer by posting an event.
        if (Build.isNormal(context)) {
            binding.toolbar.navigationIcon = DrawableUtil.tint(context, AppResources.drawable.ic_spaces_filled, AppResources.color.navbar_icon_primary)
            binding.toolbar.setNavigationContentDescription(context.getString(AppResources.string.SPACES))
            binding.toolbar.setContentInsetsRelative(0, 0)
            binding.toolbar.setNavigationOnClickListener {
                SpaceDrawerOpenEvent().post()
            }
        } else {
            binding.toolbar.navigationIcon = null
        }

        if (Build.isLoginEnabled(context)) {
            binding.toolbar.inflateMenu(AppResources.menu.avatar_menu)
            val avatarMenu = binding.toolbar.menu.findItem(AppResources.id.avatarMenu)
            // The cast throws if the menu's action view has no avatar view.
            val currentUserView = avatarMenu.actionView?.findViewById<CurrentUserView>(AppResources.id.currentUserAvatarView) as CurrentUserView
            // This runs on every layout change of the avatar, so the alert's anchor and margin
            // follow the avatar's current position and size.
            currentUserView.addOnLayoutChangeListener { anchorView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val anchorViewInfo = AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right,
                        DimensionUtil.dpToPx(anchorView.context.applicationContext, 16f),
                        DimensionUtil.dpToPx(anchorView.context.applicationContext, 24f),
                        DimensionUtil.dpToPx(anchorView.context.applicationContext, 34f))
                binding.myGuidesAlertView.setAnchorViewInfo(anchorViewInfo)

                val anchorViewPos = DisplayUtil.getAbsoluteViewCoords(anchorView)
                // This value is in pixels and is converted at the next line: screen width minus
                // the avatar's right content edge. For example, width 1080, x 960, view width 120,
                // right padding 20 gives 1080 − 1060 = 20 px.
                val toolbarOffsetDp = DisplayUtil.getDisplay(context).width - (anchorViewPos[0] + anchorView.width - anchorView.paddingRight)
                val horizontalMarginDp = DimensionUtil.pxToDp(context, toolbarOffsetDp) - 4
                binding.myGuidesAlertView.setHorizontalMarginDp(horizontalMarginDp)

                binding.myGuidesAlertView.refresh(false)
            }
        }

        resetView()

        // The empty-state button opens the current space's home on its search page.
        binding.emptyState.button.setOnClickListener {
            UriLauncher.launch("gb://space/" + SpacesManager.get().currentSpace.uid + "/home/?page=search", context)
        }
    }

    override fun onKeyboardDeployed() {
    }

    override fun onKeyboardDismissed() {
    }

    override fun onPageHidden() {
        // Only updateEmptyState shows the panel again, and refreshPage reaches it only when search
        // is inactive.
        binding.emptyState.visibility = View.GONE
    }

    override fun onPageVisible() {
        refreshPage()
    }

    override fun onQueryLengthChanged(length: Int) {
        // The length argument is ignored; the indicator follows whether the field's text is empty.
        setActiveStateIndicator(binding.searchTextField.searchText.isNotEmpty())
    }

    /**
     * Shows the results for an empty query with the drop-down animation, marks search active, and
     * collapses the app bar.
     */
    override fun onSearchFocused() {
        setSearchResults("", true)
        setActiveStateIndicator(true)
        binding.searchAppBar.setExpanded(false, true)
    }

    /**
     * Clears the text and focus, then installs a new feed adapter and hides the no-results
     * message. updateEmptyState then chooses between the search field and the empty panel. The
     * list background is app_bgd shifted by 0.03.
     */
    override fun resetView() {
        expandAppBar()

        setActiveStateIndicator(false)
        binding.searchTextField.setSearchText(null)
        binding.searchTextField.unfocusEditText()
        binding.myGuidesRecyclerView.adapter = MyGuidesFeedAdapter()
        binding.emptySearchResultsMsg.visibility = View.INVISIBLE

        updateEmptyState()
        requestLayout()

        val normalBgdColor = AppThemeUtil.getColor(context, AppResources.color.app_bgd)
        binding.myGuidesRecyclerView.setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(normalBgdColor, 0.03f, true))
    }

    override fun setActiveStateIndicator(isActive: Boolean) {
        binding.searchTextField.active = isActive
    }

    override fun setSearchResults(query: String, shouldAnimate: Boolean) {
        val spaceUid = SpacesManager.get().currentSpace.uid
        // The result set is built before the adapter is installed. The animation is scheduled
        // before the items are set, so the new rows animate in.
        val resultSet = adapter.getResultSet(query, spaceUid)

        if (shouldAnimate) {
            runLayoutAnimation()
        }

        binding.myGuidesRecyclerView.adapter = adapter
        adapter.items = resultSet
        refreshEmptySearchResultsMsg(resultSet.isNotEmpty())
    }

    override fun smoothScrollToTop() {
        binding.myGuidesRecyclerView.smoothScrollToPosition(0)
        expandAppBar()
    }

    /**
     * Handlers run on the main thread because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideSetUpdated) {
        refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpaceChangedEvent) {
        resetView()
    }
}
