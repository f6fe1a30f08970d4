/*
 * Shows one day's guide events in a list, optionally narrowed by a search string, tracks or
 * attendance, and lets the user add events to or remove them from their schedule. The arguments
 * bundle drives the flow: init reads the date and builds a query, loadEvents starts a LoadItems
 * job, and onItemsLoaded filters the result, creates or refreshes the adapter and switches between
 * the loading, list and empty views. Only one load runs at a time, and requests made during a load
 * are replayed once it finishes. EventBus is subscribed from onCreateView to onDestroyView, and
 * the broadcast message listener from onResume to onPause. Both reload or re-init the list, and
 * schedule changes are handed to the parent ScheduleContainerFragment.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent
import com.sydato.android.app.fragment.UnregisterDialog
import com.sydato.android.app.fragment.UnwaitlistDialog
import com.sydato.android.controller.Now
import com.sydato.android.databinding.FragmentScheduleListBinding
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.network.EventsForDateQuery
import com.sydato.android.network.LoadItems
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.module_common.isActivityAlive
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.util.eventbus.Event
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class ScheduleFragment : GuideFragment(), MessageListener, LoadItems.Listener, ScheduleAdapter.OnAddToMyScheduleListener {

    private var messageManager: MessageManager? = null
    private var adapter: ScheduleAdapter? = null
    private var date: LocalDate? = null
    private var loadItems: LoadItems? = null
    private var query: EventsForDateQuery? = null
    private var toast: Toast? = null
    /**
     * Set when loadEvents is called while a load is running; onItemsLoaded clears it and starts
     * exactly one more load, so several requests during one load collapse into a single reload.
     */
    private var reloadPending = false

    private var _binding: FragmentScheduleListBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, which is why onItemsLoaded checks _binding
     * before touching views.
     */
    private val binding get() = _binding!!

    /**
     * An empty string means no search filter is applied.
     */
    private val searchQuery: String
        get() = requireArguments().getString("search", "")

    private val isMySchedule: Boolean
        get() = requireArguments().getBoolean("isMySchedule", false)

    /**
     * When false the date has nothing to load: init shows the empty state and returns, and
     * loadEvents never starts a job.
     */
    private val isEnabled: Boolean
        get() = requireArguments().getBoolean("isEnabledDate", false)

    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)

    /**
     * Runs on setup and again from RefreshSearch and RefreshTracks after new arguments are merged,
     * so it re-reads the date and rebuilds the query each time.
     */
    override fun init(guide: Guide) {
        super.init(guide)
        binding.root.emptyState.setTitle(
            getString(R.string.SCHEDULE_NO_EVENTS))

        // With isEnabled true this shows list and spinner together; showLoading below then settles
        // which one is visible.
        refreshEmptyState(!isEnabled)
        if (!isEnabled) {
            return
        }

        // The date argument must be present when isEnabled is true, or this cast throws.
        date = requireArguments().getSerializable("date") as LocalDate
        query = initQuery(date!!)

        // The spinner appears only before the first adapter exists; on later inits the current
        // rows stay visible while reloading.
        if (adapter == null) {
            showLoading(true, null)
        } else {
            showLoading(false, date)
        }
        loadEvents()
    }

    /**
     * Ad hoc rows are ignored and disallowed rows show a toast. Otherwise an added event that
     * needs registration asks for confirmation, an added event is removed, and an event not yet
     * added is added; registration-required events first get their dates set in the guide's time
     * zone.
     */
    override fun onAddToMySchedule(context: Context, position: Int) {
        val data = adapter!!.rowData[position]
        if (data.isAdHocEvent) {
            return
        }
        val guideEvent = data.guideEvent

        if (!adapter!!.isCheckItemAllowed(position)) {
            showToastHelper(position)
            return
        }
        val isAddedToMySchedule = ScheduleUtil.isAddedToMySchedule(context, adapter!!.getItemId(position))
        val registrationRequired = adapter!!.getRegistrationRequired(position)
        if (isAddedToMySchedule && registrationRequired) {
            showConfirmation(guideEvent)
        } else if (isAddedToMySchedule) {
            removeFromSchedule(context, guideEvent)
        } else if (registrationRequired) {
            guideEvent.initDates(guide.summary.dateTimeZone)
            addToSchedule(guideEvent)
        } else {
            addToSchedule(guideEvent)
        }
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    override fun guideFragmentHasOptionsMenu(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentScheduleListBinding.inflate(inflater, container, false)

        // Must stay paired with the unregister in onDestroyView; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this)

        // Bottom padding with clipToPadding off leaves space below the last row while rows still
        // scroll through the padded area.
        if (isMySchedule) {
            binding.root.recycler.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(
                    R.dimen.schedule_list_bottom_padding))
            binding.root.recycler.clipToPadding = false
        }

        return binding.root
    }

    /**
     * The load is cancelled here rather than in onDestroyView; a result arriving after the view is
     * gone is caught by the _binding check in onItemsLoaded.
     */
    override fun onDestroy() {
        if (loadItems != null) {
            loadItems!!.cancel()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        _binding = null
        // Dropping the adapter makes the next init show the spinner and the next result build a
        // fresh adapter for the new view.
        adapter = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshSearch) {
        // putAll overwrites matching keys and keeps the rest, so init sees the new search or
        // tracks with the old date.
        requireArguments().putAll(event.arguments)
        init(guide)
    }

    override fun onItemsLoaded(rowData: List<ScheduleRowData>?) {
        if (!isActivityAlive(this)) {
            return
        }
        // With no view left, only loadItems is cleared so a later loadEvents can start; a pending
        // reload is not replayed here.
        if (_binding == null) {
            loadItems = null
            return
        }

        var items = rowData
        if (searchQuery.isNotEmpty()) {
            items = filterSearch(searchQuery, rowData)
        }

        if (items != null) {
            // An empty result, including one emptied by the search filter, shows the empty view; a
            // null result leaves all views unchanged.
            if (items.isEmpty()) {
                refreshEmptyState(true)
            } else if (adapter == null) {
                initAdapter(items)
                showLoading(false, date)
                hideEmptyState()
            } else {
                adapter!!.refresh(items)
                hideEmptyState()
            }
        }

        // Cleared before the replay, because loadEvents only starts a job when loadItems is null.
        loadItems = null
        if (reloadPending) {
            reloadPending = false
            loadEvents()
        }
    }

    /**
     * Called for the "MY_SCHEDULE_ITEM" broadcast while the fragment is resumed.
     */
    override fun onMessage() {
        loadEvents()
    }

    override fun onPause() {
        unregisterToMessageManager()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        registerToMessageManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTracks) {
        requireArguments().putAll(event.arguments)
        init(guide)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Refresh) {
        loadEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyDataSetChanged) {
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowTime) {
        // Scrolls only when the now time is still pending for this fragment's date.
        if (Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CapacityRefreshEvent) {
        adapter?.refreshItem(event.guideEvent)
    }

    /**
     * Keeps rows whose title or location contains the query, ignoring case, and otherwise checks
     * the session description; for example, "keynote" keeps a row titled "Opening Keynote". Every
     * row must be non-null.
     */
    private fun filterSearch(query: String, data: List<ScheduleRowData?>?): List<ScheduleRowData> {
        val filtered: MutableList<ScheduleRowData> = ArrayList()
        if (data == null) {
            return filtered
        }

        var details: ModuleDetailsContext?
        for (rowData in data) {
            // Session details are fetched for every row, even ones whose title or location already
            // matched.
            details = SessionDetailsFragment.getSessionDetailsContext(
                context, 1, rowData!!.guideId, rowData.eventId, false)
            if (rowData.eventTitleString.contains(query, true) ||
                rowData.locationText?.contains(query, true) == true
            ) {
                filtered.add(rowData)
            } else if (details!!.description.contains(query, true)) {
                filtered.add(rowData)
            }
        }
        return filtered
    }

    /**
     * Attending mode loads only attended events, otherwise all events for the date; a missing
     * "isScheduleTrack" reads as false, so true is passed.
     */
    private fun getLoadItems(): LoadItems {
        return if (isAttending) {
            LoadItems.getLoadAttending(
                query,
                date,
                HOUR_OFFSET,
                guide,
                requireActivity().applicationContext,
                this,
                !requireArguments().getBoolean("isScheduleTrack"))
        } else {
            LoadItems.getLoadAll(
                query,
                date,
                HOUR_OFFSET,
                guide,
                requireActivity().applicationContext,
                this,
                !requireArguments().getBoolean("isScheduleTrack"))
        }
    }

    /**
     * Initializes the adapter. Should only be applied once.
     *
     * @param rowData list of events
     */
    private fun initAdapter(rowData: List<ScheduleRowData>) {
        // Built from the first non-empty result; later results go through refresh instead.
        adapter =
            ScheduleAdapter(requireContext(), guide.summary.dateTimeZone, isMySchedule, rowData)
                .also {
                    it.setListener(this)
                }

        binding.root.recycler.adapter = adapter
        binding.root.recycler.layoutManager = LinearLayoutManager(context)
        binding.root.recycler.addItemDecoration(StickyRecyclerHeadersDecoration(adapter!!))
        // Starts the new list at its first row.
        binding.root.recycler.smoothScrollToPosition(0)
    }

    /**
     * Tracks come from the arguments, so a RefreshTracks event reaches this query through init.
     */
    private fun initQuery(date: LocalDate): EventsForDateQuery {
        return EventsForDateQuery(
            date,
            HOUR_OFFSET,
            guide.guideId,
            ScheduleUtil.getTracks(arguments),
            guide.summary.dateTimeZone)
    }

    /**
     * Does nothing without an activity. When idle and enabled it starts a load; during a load it
     * marks a reload as pending; when idle and disabled it does nothing.
     */
    private fun loadEvents() {
        if (activity != null) {
            if (loadItems == null && isEnabled) {
                loadItems = getLoadItems()
                loadItems!!.queueSerial()
            } else if (loadItems != null) {
                reloadPending = true
            }
        }
    }

    /**
     * Sets the view state for empty or populated data.
     *
     * @param isEmpty `true` sets empty.
     */
    private fun refreshEmptyState(isEmpty: Boolean) {
        // Passing false also shows the spinner, so callers follow it with showLoading or
        // hideEmptyState.
        binding.root.emptyScroll.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        binding.root.recycler.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        binding.root.progress.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Shows the list and hides the empty state.
     */
    private fun hideEmptyState() {
        // Leaves the spinner's visibility as it was.
        binding.root.recycler.visibility = View.VISIBLE
        binding.root.emptyScroll.visibility = View.GONE
    }

    private fun registerToMessageManager() {
        // Created once and reused across pause and resume cycles.
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(context)
        }
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        // Relies on onResume having created messageManager before the first onPause.
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    private fun showLoading(isLoading: Boolean, date: LocalDate?) {
        binding.root.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.root.recycler.visibility = if (isLoading) View.GONE else View.VISIBLE

        // Only after loading ends, once rows exist, can the list jump to the current time.
        if (!isLoading && Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    private fun showNowTime() {

        if (adapter == null) {
            return
        }

        val position = adapter!!.nowPosition
        // A position of 0 or below causes no scroll and leaves the now time pending.
        if (position > 0) {
            binding.root.recycler.scrollToPosition(position)
            Now.onNowTimeShown()
        }
    }

    /**
     * Waitlisted events get the unwaitlist dialog and others the unregister dialog; in both, only
     * the positive button removes the event.
     */
    private fun showConfirmation(data: GuideEvent) {
        val context = context
        val eventId = data.id!!
        if (ScheduleUtil.isOnWaitlist(context, eventId)) {
            UnwaitlistDialog.create(context, object : UnwaitlistDialog.Listener {
                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(requireContext(), data)
                    dialog.dismiss()
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            }).show()
        } else {
            UnregisterDialog.create(context, object : UnregisterDialog.Listener {
                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(requireContext(), data)
                    dialog.dismiss()
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            }).show()
        }
    }

    private fun showToastHelper(position: Int) {
        // While an earlier toast is still on screen no new one is stacked; a toast without a view
        // does not block a new one.
        if (toast != null && toast!!.view != null && toast!!.view!!.isShown) {
            return
        }

        val resStringId = adapter!!.getItemClickToastMessage(position)

        // A resource id of 0 means the adapter has no message for this row, so no toast is shown.
        if (resStringId != 0) {
            val toastString = requireContext().getString(resStringId)
            toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }

    /**
     * The parent must be a ScheduleContainerFragment, or this cast throws.
     */
    private fun addToSchedule(event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).addToSchedule(event)
    }

    private fun removeFromSchedule(context: Context, event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).removeSchedule(context, event)
    }

    /**
     * Posting Refresh reloads the current query without re-running init.
     */
    class Refresh : Event()

    /**
     * Its arguments are merged into this fragment's arguments before init runs again.
     */
    class RefreshSearch(var arguments: Bundle) : Event()

    class RefreshTracks(var arguments: Bundle) : Event()

    /**
     * Redraws the existing rows without reloading them.
     */
    class NotifyDataSetChanged : Event()

    companion object {
        /**
         * Passed to both the query and the loader, so the two use the same hour shift.
         */
        val HOUR_OFFSET = 0 // hours
    }
}
