/*
 * Shows the guide's attendee and connection lists, reloading them through
 * AsyncTaskNetworkingDataFetch and filtering them by a search query and by selected interests. The
 * action bar carries a search filter, a refresh item whose icon becomes a progress view while
 * loading, and an interest filter button that only appears once interests have loaded. refresh
 * starts a fetch and posts AttendeesLoadStartedEvent, whose handler shows progress, and
 * onAllNetworkingDataFetched caches the result, hands it to the view and resets the refresh item.
 * EventBus events from elsewhere update single attendees, trigger check-in or force a reload, and
 * the fragment stays registered from onCreate to onDestroy.
 */
package com.sydato.attendees

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.sydato.attendees.blocklist.BlocklistViewModel
import com.sydato.attendees.event.AddConnectionsEvent
import com.sydato.attendees.event.AttendeeSearchFinishedEvent
import com.sydato.attendees.event.AttendeeSearchStartedEvent
import com.sydato.attendees.event.PublicVisibilityEvent
import com.sydato.attendees.interest.InterestHelper
import com.sydato.attendees.interest.Listener
import com.sydato.attendees.popup.ActionResponseCallback
import com.sydato.attendees.popup.action.UpdatePublicVisibilityAction
import com.sydato.models.Attendee
import com.sydato.models.ErrorResponse
import com.sydato.models.Interest
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.filter.FilterActionButton
import com.sydato.ui.component.filter.FilterBottomSheetDialog
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.InterestFilterItem
import com.sydato.ui.util.ActionBarFilter
import com.sydato.ui.util.MenuUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent

import dagger.hilt.android.AndroidEntryPoint

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class AttendeesFragment : Hilt_AttendeesFragment(),
    FilterBottomSheetDialog.Listener,
    AsyncTaskNetworkingDataFetch.Listener {

    /**
     * Cached root view, reused across view recreations because the instance is retained.
     */
    private var attendeesView: View? = null

    /**
     * Last text from the search filter, reapplied when the interest selection changes.
     */
    private var lastSearchQuery: String? = null

    /**
     * Guards against opening a second filter dialog; every dialog listener callback resets it.
     */
    private var filterDialogShowing = false

    /**
     * Set only when interests are non-empty and filter_menu has been inflated.
     */
    private var filterButton: FilterActionButton? = null

    /**
     * Interests currently selected in the filter dialog; replaced as a whole, never changed in
     * place.
     */
    private var checkedInterests = setOf<FilterItem>()

    /**
     * Last fetch result, kept so ConnectionChangedEvent can patch its lists.
     */
    private var lastNetworkingDataFetchResult: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult? = null

    private var searchMenuItem: MenuItem? = null

    private var optionsMenu: Menu? = null

    private var searchFilter: ActionBarFilter? = null

    private lateinit var blocklistViewModel: BlocklistViewModel

    /**
     * All available interests as filter items, cleared and refilled on each interest load.
     */
    private val interests: MutableList<FilterItem> = mutableListOf()

    private val actionBarFilterListener: ActionBarFilter.Listener = object : ActionBarFilter.Listener {
        override fun collapse() {
            val view = view as AttendeesView?

            EventBus.getDefault().post(AttendeeSearchFinishedEvent())

            view?.onAttendeeSearchFinished()
        }

        override fun expand() {
            val view = view as AttendeesView?

            EventBus.getDefault().post(AttendeeSearchStartedEvent())

            view?.onAttendeeSearchStarted()
        }

        // Keeps the query and sends it with the checked interest ids, e.g. items with ids 4 and 9
        // give [4, 9]; below API 24 the id array is empty.
        override fun filter(s: String) {
            lastSearchQuery = s

            val view = view as AttendeesView?

            if (view != null) {
                val interestIds = mutableListOf<Int>()

                for (item in checkedInterests) {
                    interestIds.add(item.id.toInt())
                }

                val filterIds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    interestIds.stream().mapToInt { i: Int -> i }.toArray()
                } else intArrayOf()

                view.search(
                    s,
                    filterIds
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives activity recreation, which is why attendeesView can be cached and
        // reused.
        retainInstance = true
        EventBus.getDefault().register(this)

        blocklistViewModel = ViewModelProvider(this).get(BlocklistViewModel::class.java)

        searchFilter = ActionBarFilter(requireContext(), R.string.SEARCH_ATTENDEES).apply {
            setListener(actionBarFilterListener)
        }
    }

    @Suppress("deprecation", "OverridingDeprecatedMember")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu

        // searchFilter is created in onCreate, so it is non-null by the time the menu is built.
        searchFilter!!.onCreateOptionsMenu(menu, inflater)

        // Looked up after the search filter has filled the menu, then handed to the view so it can
        // enable or disable it.
        searchMenuItem = optionsMenu!!.findItem(R.id.no_action)

        (view as AttendeesView?)?.setSearchMenuItem(searchMenuItem)

        MenuUtil.buildMenuItem(
            menu,
            requireContext(), R.id.refresh, 10, R.string.REFRESH, R.drawable.ic_refresh_24
        )

        // Asynchronous; its callback adds the filter button if the call below found no interests
        // yet.
        loadInterests()

        // The filter button is added here if interests already holds items, otherwise once they
        // have loaded.
        addInterestFilterButton(menu, inflater)

        if (com.sydato.persistence.buildType.Build.isLoginEnabled(requireContext())) {
            // Skips inflating when the avatar item is already there, so rebuilding the menu adds
            // no duplicate.
            if (menu.findItem(R.id.avatarMenu) == null) {
                inflater.inflate(R.menu.avatar_menu, menu)
            }
        }

        super.onCreateOptionsMenu(menu, inflater)

        bindBlocklistInfo()

        // Each menu creation forces a reload of the lists.
        refresh(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.refresh) {
            refresh(true)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated only once per retained instance. The title is set on every call, so a new
        // activity's action bar gets it too.
        if (attendeesView == null) {
            attendeesView = inflater.inflate(R.layout.view_attendees, container, false)
        }

        setTitle()

        return attendeesView
    }

    override fun onDestroy() {
        super.onDestroy()

        // Paired with register in onCreate, so events also arrive while a profile opened from the
        // list is on top. EventBus throws if a subscriber is registered twice, so keep the pair balanced.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        setRefreshActionButtonState(false)
    }

    /**
     * Re-enables the search item that refresh disabled and switches the refresh item back from
     * progress.
     */
    override fun onAllNetworkingDataFetched(result: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult?) {
        lastNetworkingDataFetchResult = result

        val view = view as? AttendeesView

        view?.refreshAttendeesView(result)
        view?.refreshConnectionsView(result)

        view?.hideLoadingOverlay()

        searchMenuItem?.isEnabled = true

        setRefreshActionButtonState(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttendeesLoadStartedEvent?) {
        setRefreshActionButtonState(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConnectionChangedEvent) {
        if (event.user != null) {
            val view = view as? AttendeesView
            val user = event.user
            // The loaded lists that the tabs rebuild the pages from take the change too.
            lastNetworkingDataFetchResult?.attendees?.replaceAll { if (it.id == user.id) user else it }
            // A connection is dropped only when its id matches the user's connectionId and the
            // status is no longer ACTIVE.
            lastNetworkingDataFetchResult?.connections?.removeIf { it.id == user.connectionId && user.connectionStatus != Attendee.ConnectionStatus.ACTIVE }

            view?.updateAttendee(event.user)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddConnectionsEvent) {
        val view = view as? AttendeesView

        view?.onAddConnections()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CurrentUserUpdatedEvent) {
        val view = view as? AttendeesView

        // The overlay stays until onAllNetworkingDataFetched hides it after the forced reload.
        view?.showLoadingOverlay()
        refresh(true)

        view?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PublicVisibilityEvent) {
        checkIn()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TogglePublicVisibilityEvent) {
        // refresh posts this event with false, so only requests to make the profile public lead to
        // a check-in.
        if (event.makePublic) {
            checkIn()
        }
    }

    /**
     * Makes the signed-in user's profile public in the guide (check-in), then reloads the lists,
     * which now hold the user.
     */
    private fun checkIn() {
        UpdatePublicVisibilityAction(requireContext(), GlobalsUtil.GUIDE_ID).run(object : ActionResponseCallback {
            override fun onSuccess() {
                // requireContext inside refresh throws once the fragment is detached, so a late
                // success is ignored.
                if (isAdded) {
                    refresh(true)
                }
            }

            override fun onError(errorResponse: ErrorResponse) {
            }
        })
    }

    /**
     * Reapplies the last query with the current interest ids; an empty query is passed as null.
     * The search runs only on API 24 and up, while the badge count is always updated.
     */
    private fun filterInterests() {
        val interestIds = mutableListOf<Int>()

        for (item in checkedInterests) {
            interestIds.add(item.id.toInt())
        }

        val view = view as AttendeesView?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view?.search(
                if (lastSearchQuery.isNullOrEmpty()) null else lastSearchQuery,
                interestIds.stream().mapToInt { i: Int -> i }.toArray()
            )
        }

        // Non-null here because the dialog that leads to this call can only be opened from the
        // button.
        filterButton!!.setFilterCount(checkedInterests.size, true)
    }

    override fun onFiltersCleared() {
        filterDialogShowing = false

        checkedInterests = setOf()

        filterInterests()
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    override fun onFiltersUpdated(selectedTracks: Set<FilterItem>) {
        filterDialogShowing = false

        checkedInterests = selectedTracks

        filterInterests()
    }

    private fun loadInterests() {
        InterestHelper(requireContext(), object : Listener {
            override fun onInterestDataFetched(data: List<Interest>) {
                // Cleared first so repeated loads do not duplicate filter items.
                interests.clear()
                for (interest in data) {
                    interests.add(InterestFilterItem(interest))
                }
                val menu = optionsMenu
                // Adds the button only if the menu exists, has no filter item yet and the fragment
                // is still attached, so a second load does not add a second button.
                if (menu != null && menu.findItem(R.id.track_filter) == null && isAdded) {
                    addInterestFilterButton(menu, requireActivity().menuInflater)
                }
            }
        }).execute()
    }

    private fun addInterestFilterButton(menu: Menu, inflater: MenuInflater) {
        if (interests.isNotEmpty()) {
            inflater.inflate(
                R.menu.filter_menu,
                menu
            )

            filterButton = menu.findItem(R.id.track_filter).actionView as FilterActionButton?

            filterButton!!.setOnClickListener { showFilterDialog() }
        }
    }

    private fun showFilterDialog() {
        // FilterBottomSheetDialog gets this fragment as listener, which clears the flag on
        // dismiss, clear or update.
        if (!filterDialogShowing) {
            FilterBottomSheetDialog(
                requireContext(),
                interests,
                checkedInterests,
                this
            ).show()

            filterDialogShowing = true
        }
    }

    private fun bindBlocklistInfo() {
        if (GlobalsUtil.CURRENT_USER != null) {
            // Observed with the view's lifecycle, so the observer goes away with the view; nothing
            // is observed without a signed-in user.
            blocklistViewModel.blocklistInfo.observe(viewLifecycleOwner) { info ->

                val view = view as? AttendeesView

                view?.setBlocklistInfo(info)
            }
        }
    }

    private fun refresh(forceRefresh: Boolean) {
        val view = view as AttendeesView?

        EventBus.getDefault().post(
            TogglePublicVisibilityEvent(
                false
            )
        )

        view?.setSearchMenuItemEnabled(false)

        // The fetch reports back through onAllNetworkingDataFetched on this fragment.
        AsyncTaskNetworkingDataFetch(requireContext(), forceRefresh, GlobalsUtil.GUIDE, this).execute()

        view?.endAndDisableSearch()

        // Handled in this fragment's onEvent, which swaps the refresh item to its progress view.
        AttendeesLoadStartedEvent().post()
    }

    @Suppress("deprecation")
    private fun setRefreshActionButtonState(refreshing: Boolean) {
        // Does nothing before the options menu has been created.
        optionsMenu?.let { options ->

            val refresh = options.findItem(R.id.refresh)

            if (refresh != null) {
                if (refreshing) {
                    refresh.setActionView(R.layout.actionbar_progress)
                } else {
                    // Clearing the action view brings back the item's normal icon.
                    refresh.actionView = null
                }
            }
        }
    }

    private fun setTitle() {
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar!!

        actionBar.setDisplayShowTitleEnabled(true)

        // Uses the name of the first guide menu item with the Attendees purpose; when there is
        // none, it is null or its name is empty, the title falls back to the ATTENDEES string.
        val menuItems = GuideUtil.getMenuItemsWithPurpose(requireContext(), guide, "Attendees")

        if (menuItems.isEmpty() || menuItems[0] == null || TextUtils.isEmpty(
                menuItems[0].name
            )
        ) {
            (requireActivity() as AppCompatActivity).supportActionBar!!.setTitle(requireContext().resources.getString(R.string.ATTENDEES))
        } else {
            (requireActivity() as AppCompatActivity).supportActionBar!!.setTitle(menuItems[0].name)
        }
    }
}
