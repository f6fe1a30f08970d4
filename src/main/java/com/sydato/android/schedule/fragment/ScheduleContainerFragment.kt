/*
 * Hosts the schedule screen by building a presenter over the inflated layout and posting refresh
 * events to the day pages. The fragment's arguments bundle holds the search text, the selected
 * track ids, the attending flag and the title, and each posted event carries a copy of it with the
 * date removed. The options menu offers a track filter, a now button and an export of my schedule
 * to a device calendar; which items show depends on the attending and track state. Adding a
 * session runs through conflict checks, then limited registration or a reminder dialog before an
 * alarm is set. onCreateView sets up the presenter, tracks and menu items that the menu, resume
 * and callback code rely on, and listeners added in onResume are removed again in onPause.
 */
package com.sydato.android.schedule.fragment

import android.accounts.Account
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SyncAdapterType
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.android.controller.Now
import com.sydato.android.databinding.ScheduleActivityContentBinding
import com.sydato.android.home.event.ContainerTitleViewSetEvent
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.details.view.TrackCircleBuilder
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.util.ScheduleConnectionsRequest
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity
import com.sydato.android.util.CalendarContractHelper
import com.sydato.android.util.PermissionsUtil
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.GBPermission
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideTrackDao
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.filter.FilterActionButton
import com.sydato.ui.component.filter.FilterBottomSheetDialog
import com.sydato.ui.component.filter.FilterItem
import com.sydato.ui.component.filter.GuideTrackFilterItem
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.ToastUtil

import java.util.concurrent.CountDownLatch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

/**
 * Serves as the listener for broadcast messages, the reminder dialog, the filter sheet and
 * permission changes, so each of those callbacks comes back here and updates the arguments, the
 * presenter or the menu.
 */
class ScheduleContainerFragment : GuideFragment(), MessageListener, SetReminderDialog.Listener,
    FilterBottomSheetDialog.Listener, PermissionManager.PermissionListener {

    /**
     * One row read from the visible device calendars; the account name and type are kept so the
     * account sync after an export targets the same account.
     */
    private data class CalendarData(
        val calendarId: Long,
        val accountName: String,
        val accountType: String,
        val displayName: String
    )

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: ScheduleActivityContentBinding? = null
    private inline val binding get() = _binding!!

    /**
     * Track items keyed by id, filled by loadTracks; getSelectedTracks uses it to turn the ids
     * stored in the arguments back into items, so tracks must be loaded first.
     */
    private lateinit var trackMap: Map<Long, FilterItem>
    private lateinit var presenter: ScheduleContainerFragmentPresenter

    /**
     * Built in onCreateView; addToSchedule needs it non-null on the limited registration path.
     */
    private var registrationApi: RegistrationApi? = null
    /**
     * Session waiting for its reminder choice; addToSchedule sets it and it is cleared once the
     * session has been added to my schedule.
     */
    private var currentSession: GuideEvent? = null
    private var messageManager: MessageManager? = null
    private var scheduleItem: GuideMenuItem? = null
    private var myScheduleItem: GuideMenuItem? = null
    /**
     * Created fresh for each limited session in addToSchedule, together with the interactor below
     * that uses it.
     */
    private var interactorListener: LimitedRegistrationHelper? = null
    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null
    /**
     * Menu item this screen was opened for; it decides isScheduleTrack.
     */
    private lateinit var thisItem: GuideMenuItem

    /**
     * Every track of the guide, sorted by name; when empty, the filter menu item stays hidden.
     */
    private lateinit var tracks: List<FilterItem>
    private var filterButton: FilterActionButton? = null
    /**
     * Chosen filter items; their ids are written comma separated under tracksKey before each
     * search or track refresh.
     */
    private var checkedTracks: MutableSet<FilterItem> = hashSetOf()
    /**
     * Both flags stop a second dialog from opening while one is up; the filter callbacks and
     * onReminderSet reset them.
     */
    private var filterDialogShowing = false
    private var reminderBottomSheetShowing = false
    /**
     * Kept so the visibility setters can run after the menu exists; before onCreateOptionsMenu
     * they do nothing.
     */
    private var menu: Menu? = null
    /**
     * Minus one means no calendar is preselected; the choice carries over to the next time the
     * export dialog opens.
     */
    private var selectedIndex = -1
    /**
     * Matched in onActivityResult to pick out the result of the ad hoc event screen.
     */
    private val createAdHocRequestCode = 4040

    /**
     * Computed in onCreateView; when true, the add button and filter item are hidden and the title
     * comes from the first checked track.
     */
    var isScheduleTrack: Boolean = false

    private interface ScheduleConnectionsUpdater {
        fun refresh()
        fun needRefresh()
    }

    /**
     * Throttles schedule connection requests to one per window unless a schedule change has asked
     * for a forced update.
     */
    private val scheduleConnectionsUpdater = object : ScheduleConnectionsUpdater {

        // Twenty seconds in nanoseconds: after a request at time t, a call at t plus 5 s is
        // skipped and a call at t plus 21 s queues again.
        private val frequency: Long = 20 * 1000000000L
        // Updated only after a request queues without throwing, so a failed request leaves both
        // the window and forceUpdate as they were.
        private var lastUpdate: Long = 0
        // Set by needRefresh after a schedule change; lets the next refresh pass the throttle
        // once.
        private var forceUpdate = false

        private val needThrottle: Boolean
            get() = System.nanoTime() - lastUpdate < frequency

        override fun refresh() {
            // The request is built from the activity, so nothing is sent while the fragment is
            // detached.
            if ((!needThrottle || forceUpdate) && activity != null) {
                try {
                    ScheduleConnectionsRequest(activity, GlobalsUtil.GUIDE).queue()
                    lastUpdate = System.nanoTime()
                    forceUpdate = false
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }
        }

        override fun needRefresh() {
            forceUpdate = true
        }
    }

    /**
     * Stores the query and the current track ids in the arguments, then posts a search refresh and
     * reapplies the selected date; for tracks 3 and 7 the stored string is "3,7" in set iteration
     * order.
     */
    private fun doMySearch(query: String) {
        presenter.refresh()
        requireArguments().putString(searchKey, query)

        val sb = StringBuilder()
        val trackList = ArrayList(checkedTracks.map { it.id })
        for (i in trackList.indices) {
            sb.append(trackList[i])
            if (i < trackList.size - 1) {
                sb.append(",")
            }
        }
        requireArguments().putString(tracksKey, sb.toString())

        // The posted copy drops the date so the pages get only search and filter state;
        // showLastSelectedDate reapplies the date from the original bundle.
        val selectedArgs = Bundle(arguments)
        selectedArgs.remove(dateKey)

        ScheduleFragment.RefreshSearch(selectedArgs).post()
        showLastSelectedDate()
    }

    /**
     * Read from the arguments on every access, so it follows the flag that setMySchedule writes.
     */
    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)

    private fun setAttending(isAttending: Boolean) {
        ScheduleUtil.setIsAttending(arguments, isAttending)
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The findItem check keeps the avatar menu from being inflated twice when the menu already
        // holds it.
        if (com.sydato.persistence.buildType.Build.isLoginEnabled(context) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu)
        }

        addTrackFilterButton(menu, inflater)
        MenuItemCompat.setShowAsAction(
            menu.add(0, R.id.now, 0, R.string.NOW),
            MenuItemCompat.SHOW_AS_ACTION_ALWAYS
        )

        inflater.inflate(R.menu.download_menu, menu)

        this.menu = menu

        // The filter appears only on the full schedule, outside a track item, with at least one
        // track; download appears only in my schedule.
        setFilterMenuItemVisible(!isAttending && !isScheduleTrack && tracks.isNotEmpty())
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
        setDownloadMenuItemVisible(isAttending)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScheduleActivityContentBinding.inflate(inflater, container, false)

        registrationApi = RetrofitProvider.newApi(
            RegistrationApi::class.java, Settings.getAPIHost(context))
        thisItem = menuItemsPersistence.currentItem
        myScheduleItem = menuItemsPersistence.myScheduleMenuItem
        scheduleItem = menuItemsPersistence.scheduleMenuItem

        // Must be set before setFabVisibility and configureEmptyState, which read it.
        isScheduleTrack = ScheduleUtil.isScheduleTrack(thisItem)

        binding.run {
            meetingAdd.setOnClickListener {
                startActivityForResult(CreateAdHocEventActivity.makeIntent(context, guide.guideId), createAdHocRequestCode)
            }

            setFabVisibility()
            configureEmptyState()

            // On a track item, scheduleItem points at the current item, so setMySchedule and the
            // title use its name.
            if (isScheduleTrack) {
                scheduleItem = thisItem
            }

            ScheduleUtil.syncDown(context, BaseSessionState.getInstance())
            AdHocScheduleUtil.syncDown(context)

            ScheduleUtil.saveOriginalArguments(arguments)

            // loadTracks fills trackMap, which getSelectedTracks needs; reversing these lines
            // makes the lateinit read throw.
            loadTracks()
            checkedTracks = getSelectedTracks()

            // The full schedule takes the schedule item's name, which may be null; a track item
            // goes through getTitle, which reads the checked tracks loaded just above.
            val title = when {
                !isScheduleTrack -> scheduleItem?.name
                else -> getTitle()
            }

            // The cast throws if the host activity is not an AppCompatActivity; the initial date
            // is the stored start date when one exists, else today.
            presenter = ScheduleContainerFragmentPresenter(
                root,
                this@ScheduleContainerFragment,
                activity as AppCompatActivity,
                myScheduleItem?.name, title, getInitialDate(), isScheduleTrack
            )

            // The presenter stays registered for bus events until onDestroyView unregisters it,
            // which outlives the pause and resume pairs below.
            EventBus.getDefault().register(presenter)

            // Needs the presenter created above, since it refreshes its dates and selected day.
            refresh()

            val themeColor = AppThemeUtil.getColor(context, R.color.app_bgd)
            root.setBackgroundColor(themeColor)
            presenter.viewPager.setBackgroundColor(themeColor)

            searchBar.run {
                findFocus()
                // Only text that has settled for 500 ms reaches doMySearch, so typing a word
                // triggers one search rather than one per key.
                addTextChangedListener(DebouncedTextWatcher(500) {
                    doMySearch(it)
                })
            }

            return root
        }
    }

    override fun onDestroyView() {
        // Undoes the track logo that updateActionBarTitle may have set.
        ActionBarUtil.removeLogo(activity as AppCompatActivity)

        EventBus.getDefault().unregister(presenter)
        super.onDestroyView()
        _binding = null
    }

    /**
     * Delivered on the main thread only while this fragment is registered, between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sce: ContainerTitleViewSetEvent) {
        updateActionBarTitle()
    }

    private fun showFilterDialog() {
        if (!filterDialogShowing) {
            FilterBottomSheetDialog(requireContext(), tracks, checkedTracks, this).show()
            filterDialogShowing = true
        }
    }

    /**
     * Returns true so the menu click counts as handled; without calendar permission, the request
     * result comes back through onRequestPermissionsResult, which calls this again once granted.
     */
    private fun onDownloadClicked(): Boolean {
        if (PermissionsUtil.hasCalendarPermission(context)) {
            displayCalendarOptions(listUserCalendars())
        } else {
            PermissionsUtil.showCalendarRequest(this)
        }
        return true
    }

    /**
     * Returns an empty list when the query gives no cursor or no rows; the column indexes follow
     * the projection order.
     */
    private fun listUserCalendars(): List<CalendarData> {
        val userCalendars = mutableListOf<CalendarData>()

        val contentResolver = requireContext().contentResolver
        val calendarUri: Uri = CalendarContract.Calendars.CONTENT_URI
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        )
        val selection = CalendarContract.Calendars.VISIBLE + " = 1"

        val cursor = contentResolver.query(calendarUri, projection, selection, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val calendarId = cursor.getLong(0)
                    val account = cursor.getString(1)
                    val accountType = cursor.getString(2)
                    val displayName = cursor.getString(3)
                    userCalendars.add(CalendarData(calendarId, account, accountType, displayName))
                }
            }
            cursor.close()
        }

        return userCalendars
    }

    /**
     * The chosen index survives between openings, and Done exports to the chosen calendar or does
     * nothing if none was chosen.
     */
    private fun displayCalendarOptions(calendars: List<CalendarData>) {
        val calendarNames = calendars
            .map { it.displayName }
            .toTypedArray()

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.MY_SCHEDULE_EXPORT))
            .setSingleChoiceItems(calendarNames, selectedIndex) { _, index ->
                selectedIndex = index
            }
            .setPositiveButton(R.string.DONE) { dialog, _ ->
                // Nothing to export to until a calendar has been chosen
                if (selectedIndex in calendars.indices) {
                    saveEventsToCalendar(calendars[selectedIndex])
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.CANCEL) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Inserts one calendar event per my-schedule event, then marks the calendar for syncing,
     * requests an account sync and shows a success toast.
     */
    private fun saveEventsToCalendar(calendarData: CalendarData) {
        val calendarId = calendarData.calendarId
        val contentResolver = requireActivity().contentResolver

        val size = presenter.getMyScheduleGuideEvents()?.size ?: 0
        // The latch starts at the event count and is counted down once per insert in the loop
        // below, so await returns when the loop ends; with no events it starts at zero and returns
        // at once.
        val latch = CountDownLatch(size)

        presenter.getMyScheduleGuideEvents()?.forEach { event ->
            val values = CalendarContractHelper.getValuesFor(context, calendarId, event)
            contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            latch.countDown()
        }

        latch.await()
        forceCalendarSync(
            calendarId,
            calendarData.accountName,
            calendarData.accountType
        )
        forceAccountSync(
            calendarData.accountName,
            calendarData.accountType
        )

        ToastUtil.showToastBottom(
            context,
            getString(R.string.CALENDAR_EXPORT_SUCCESS_MESSAGE)
        )
    }

    /**
     * Sets the sync and visible flags to 1 on the chosen calendar's row; a failure shows a toast
     * instead of ending the export.
     */
    private fun forceCalendarSync(calendarId: Long, accountName: String, accountType: String) {
        val contentResolver = requireActivity().contentResolver

        try {
            val values = ContentValues().apply {
                put(CalendarContract.Calendars.SYNC_EVENTS, 1)
                put(CalendarContract.Calendars.VISIBLE, 1)
            }
            contentResolver.update(
                ContentUris.withAppendedId(
                    CalendarContract.Calendars.CONTENT_URI,
                    calendarId
                ), values, null, null
            )

        } catch (e: Exception) {
            ToastUtil.showToastBottom(
                context,
                getString(R.string.CALENDAR_SYNC_FAIL_MESSAGE)
            )
            e.printStackTrace()
        }
    }

    /**
     * Looks for a sync adapter that serves the calendar authority for this account type; if none
     * matches, no sync is requested.
     */
    private fun forceAccountSync(accountName: String, accountType: String) {
        val syncAdapterTypes = ContentResolver.getSyncAdapterTypes()

        var providerName: SyncAdapterType? = null
        for (adapter in syncAdapterTypes) {
            if (adapter.authority == CalendarContract.AUTHORITY &&
                adapter.accountType == accountType) {
                providerName = adapter
                break
            }
        }

        if (providerName != null) {
            // The manual and expedited extras ask the sync framework to run this sync now rather
            // than on its own schedule.
            val extras = Bundle().apply {
                putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
                putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            }

            try {
                ContentResolver
                    .requestSync(Account(accountName, accountType), CalendarContract.AUTHORITY, extras)
            } catch (e: Exception) {
                ToastUtil.showToastBottom(
                    context,
                    getString(R.string.CALENDAR_SYNC_FAIL_MESSAGE)
                )
                e.printStackTrace()
            }
        }
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    /**
     * Clearing leaves an empty id string under tracksKey, so the refreshed pages get no track
     * filter.
     */
    override fun onFiltersCleared() {
        filterDialogShowing = false
        checkedTracks.clear()
        filterTracks()
    }

    /**
     * Takes over the dialog's set as the selection, then stores its ids and refreshes.
     */
    override fun onFiltersUpdated(selectedTracks: MutableSet<FilterItem>) {
        filterDialogShowing = false
        checkedTracks = selectedTracks

        filterTracks()
    }

    /**
     * Same id joining as doMySearch, followed by a track refresh; no search refresh is posted.
     */
    private fun filterTracks() {
        val sb = StringBuilder()
        val trackList = ArrayList(checkedTracks.map { it.id })
        for (i in trackList.indices) {
            sb.append(trackList[i])
            if (i < trackList.size - 1) {
                sb.append(",")
            }
        }
        requireArguments().putString(tracksKey, sb.toString())
        refreshTracks()
    }

    /**
     * A schedule change is handled like a broadcast message, and the now button is checked again
     * because the change can affect it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msue: MyScheduleUpdateEvent) {
        onMessage()
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
    }

    /**
     * Reverses each registration made in onResume, so messages, bus events and permission changes
     * are only handled while resumed.
     */
    override fun onPause() {
        unregisterToMessageManager()
        EventBus.getDefault().unregister(this)
        PermissionManager.getInstance().removePermissionListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        registerToMessageManager()
        EventBus.getDefault().register(this)
        PermissionManager.getInstance()
            .addPermissionListener(
                this,
                guide.productIdentifier,
                GBPermission.GUIDE_VERIFY_ATTENDEE
            )
        // Runs after the listeners are in place and before the refreshes below.
        presenter.setPickerMode()

        // Throttled, so quick pause and resume cycles queue at most one connection request per
        // twenty seconds.
        scheduleConnectionsUpdater.refresh()

        refresh()

        updateActionBarTitle()
    }

    /**
     * Refreshes the presenter's dates, posts a refresh to the pages, then reselects the stored
     * date or the initial one.
     */
    fun refresh() {
        presenter.refreshDates()
        ScheduleFragment.Refresh().post()
        showLastSelectedDate()
    }

    override fun onMessage() {
        scheduleConnectionsUpdater.refresh()
        refresh()
    }

    /**
     * Limited sessions go through registration or a waitlist; other sessions go through local
     * conflict checks and then the reminder step.
     */
    fun addToSchedule(session: GuideEvent) {
        currentSession = session

        if (ScheduleUtil.isLimitedEvent(session)) {
            interactorListener = LimitedRegistrationHelper(
                context,
                GlobalsUtil.GUIDE!!.guideId,
                GlobalsUtil.GUIDE!!.productIdentifier,
                currentSession
            )
            interactorListener!!.setViewRefreshListener {
                EventBus.getDefault().post(ScheduleFragment.NotifyDataSetChanged())
            }
            limitedRegistrationInteractor = LimitedRegistrationInteractor(
                requireContext(),
                registrationApi!!,
                interactorListener!!,
                session,
                guide.productIdentifier!!,
                BaseSessionState.getInstance().data
            )

            // When this check returns true, the session is registered or waitlisted at once
            // without looking up conflicts; otherwise the conflict lists decide.
            if (ScheduleUtil.hasLimitedMyScheduleConflicts(
                    activity,
                    session,
                    GlobalsUtil.GUIDE
                )
            ) {
                limitedRegistrationInteractor!!.registerOrWaitlist()
                AppReviewRequestManager.get().logSessionAdded(requireContext())
            } else {
                val conflicts = ScheduleUtil.getMyScheduleConflict(
                    activity,
                    session,
                    GlobalsUtil.GUIDE
                )
                val presetSchedules = getPresetScheduleConflicts(conflicts)

                // No conflicts registers at once; preset conflicts show a dialog that only
                // informs; any other conflicts show a dialog whose positive button registers.
                if (conflicts.isEmpty()) {
                    limitedRegistrationInteractor!!.registerOrWaitlist()
                    AppReviewRequestManager.get().logSessionAdded(requireContext())
                } else if (presetSchedules.isNotEmpty()) {
                    showPresetConflictDialog(presetSchedules)
                } else {
                    val scheduleConflictDialog = ScheduleConflictDialog(context)
                    scheduleConflictDialog.setListener(object : ScheduleConflictDialog.Listener {
                        override fun onPositive() {
                            limitedRegistrationInteractor!!.registerOrWaitlist()
                            scheduleConflictDialog.dismiss()
                            AppReviewRequestManager.get().logSessionAdded(requireContext())
                        }

                        override fun onNegative() {
                            scheduleConflictDialog.dismiss()
                        }
                    })
                    scheduleConflictDialog.setAddingMultipleEvents(false)
                    scheduleConflictDialog.setGuideEvents(conflicts)

                    scheduleConflictDialog.show()
                }
            }
        } else {
            // Preset conflicts are checked first and stop the add; local conflicts ask for
            // confirmation; with neither, the session goes straight to the reminder step.
            val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
            val presetSchedules = getPresetScheduleConflicts(conflicts)

            when {
                presetSchedules.isNotEmpty() -> showPresetConflictDialog(presetSchedules)
                conflicts.isNotEmpty() -> showConflictDialog(conflicts)
                else -> showBottomSheetOrSetAlarm()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.now -> onNowClicked()
            item.itemId == R.id.track_filter -> {
                showFilterDialog()
                true
            }
            item.itemId == R.id.download -> onDownloadClicked()
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onNowClicked(): Boolean {
        Now.ShowNowDateExplicit().post()
        return true
    }

    /**
     * The position must map to a date, or the non-null assertion throws.
     */
    fun onPageSelected(position: Int) {
        val date = presenter.getDateFromPagePosition(position)
        presenter.setSelectedDate(date!!, true)
    }

    /**
     * A date stored under dateKey takes precedence; without one, the start date or the current day
     * is shown.
     */
    private fun showLastSelectedDate() {
        val selectedDate = requireArguments().getSerializable(dateKey)

        if (selectedDate == null) {
            showInitialDate()
        } else {
            presenter.setSelectedDate(selectedDate as LocalDate, false)
        }
    }

    /**
     * The start date is used once and then cleared, so later calls post the now event instead.
     */
    private fun showInitialDate() {
        if (activity != null) {
            if (ScheduleUtil.hasStartDate(activity)) {
                presenter.setSelectedDate(ScheduleUtil.getStartDate(activity), false)
                ScheduleUtil.clearStartDate(activity)
            } else {
                Now.ShowNowDateImplicit().post()
            }
        }
    }

    /**
     * My schedule shows the no events text, while the schedule shows the filter no results text.
     */
    private fun configureEmptyState() {
        val emptyTextId = if (isAttending) R.string.MY_SCHEDULE_NO_EVENTS else R.string.SCHEDULE_FILTER_NO_RESULTS
        binding.empty.setTitle(getString(emptyTextId))
    }

    private fun setFabVisibility() {
        if (!isScheduleTrack) {
            binding.meetingAdd.show()
        } else {
            binding.meetingAdd.hide()
        }
    }

    /**
     * Wires the filter action view to the same dialog as the menu item and shows the count of
     * selected tracks.
     */
    private fun addTrackFilterButton(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filter_menu, menu)
        filterButton = menu.findItem(R.id.track_filter).actionView as FilterActionButton
        filterButton?.setOnClickListener {
            showFilterDialog()
        }
        filterButton?.setFilterCount(checkedTracks.size, false)
        setToolTipFilterButton()
    }

    /**
     * The description is set only on API 26 and higher, and it tells whether any track filter is
     * active.
     */
    private fun setToolTipFilterButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (checkedTracks.size > 0) {
                filterButton?.run {
                    contentDescription = getString(R.string.TRACK_FILTERS_SELECTED)
                }
            } else {
                filterButton?.run {
                    contentDescription = getString(R.string.TRACK_FILTERS_TITLE)
                }
            }
        }
    }

    /**
     * Order of choice: the first checked track's title on a track item, then the title argument,
     * then the my schedule name or the first menu item with the Schedule purpose, then the
     * built-in string.
     */
    private fun getTitle(): String {
        var title = requireArguments().getString("title")

        if (isScheduleTrack && checkedTracks.isNotEmpty()) {
            title = checkedTracks.first().title
        } else if (title.isNullOrEmpty()) {
            title = if (isAttending) {
                myScheduleItem?.name
            } else {
                GuideUtil.getFirstMenuItemNameWithPurpose(requireContext(), guide!!, "Schedule")
            }
            if (title.isNullOrEmpty()) {
                title = getString(R.string.SCHEDULE)
            }
        }

        return title!!
    }

    /**
     * Falls back to today when detached or when no start date is stored.
     */
    private fun getInitialDate(): LocalDate {
        if (activity == null || !ScheduleUtil.hasStartDate(activity)) {
            return LocalDate.now()
        }
        return ScheduleUtil.getStartDate(activity)
    }

    private fun loadTracks() {
        val allTracks =
            guide.getDatabase(context).session.guideTrackDao.queryBuilder().orderAsc(GuideTrackDao.Properties.Name).list()

        tracks = allTracks.map { GuideTrackFilterItem(it) }
        trackMap = tracks.associateBy { it.id }
    }

    private fun getSelectedTracks(): MutableSet<FilterItem> {
        // Every stored id must exist in trackMap, or the non-null assertion throws.
        val selectedTracks = ScheduleUtil.getTracks(requireArguments()).map { trackMap[it]!! }
        return HashSet(selectedTracks)
    }

    /**
     * Looked up by guide id each time it is read, not cached.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE[guide.guideId.toLong()] as MenuItemsPersistence

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    /**
     * The manager is created once and reused; registration and removal both use the
     * MY_SCHEDULE_ITEM key.
     */
    private fun registerToMessageManager() {
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(activity)
        }
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    /**
     * Both buttons only dismiss, so a preset conflict blocks the add.
     */
    private fun showPresetConflictDialog(conflicts: List<GuideEvent>) {
        val scheduleConflictDialog = ScheduleConflictDialog(context)
        scheduleConflictDialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                scheduleConflictDialog.dismiss()
            }

            override fun onNegative() {
                scheduleConflictDialog.dismiss()
            }
        })
        scheduleConflictDialog.setConflictsArePreset(true)
        scheduleConflictDialog.setGuideEvents(conflicts)
        scheduleConflictDialog.setAddingMultipleEvents(false)
        scheduleConflictDialog.show()
    }

    /**
     * Keeps only the conflicts that are preset schedule items, using the my-schedule item dao from
     * a new app session.
     */
    private fun getPresetScheduleConflicts(conflicts: List<GuideEvent>): List<GuideEvent> {
        val session = GuidebookDatabase(context).newAppSession()
        return ScheduleUtil.filterOnlyPresetConflicts(conflicts, session?.myScheduleItemDao)
    }

    /**
     * Confirming despite local conflicts moves on to the reminder step.
     */
    private fun showConflictDialog(conflicts: List<GuideEvent>) {
        val scheduleConflictDialog = ScheduleConflictDialog(context)
        scheduleConflictDialog.setConflictsAreLocal(true)
        scheduleConflictDialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                showBottomSheetOrSetAlarm()
                scheduleConflictDialog.dismiss()
            }

            override fun onNegative() {
                scheduleConflictDialog.dismiss()
            }
        })
        scheduleConflictDialog.setAddingMultipleEvents(false)
        scheduleConflictDialog.setGuideEvents(conflicts)

        scheduleConflictDialog.show()
    }

    /**
     * Past sessions are added with no reminder and no dialog; a future session opens the reminder
     * dialog once, and onReminderSet finishes the add.
     */
    private fun showBottomSheetOrSetAlarm() {
        if (ScheduleUtil.isEventInPast(currentSession)) {
            addToMySchedule(currentSession!!, 0)
            AppReviewRequestManager.get().logSessionAdded(requireContext())
            currentSession = null
        } else {
            if (reminderBottomSheetShowing) {
                return
            }
            reminderBottomSheetShowing = true
            SetReminderDialog(
                requireContext(), currentSession!!.userZonedStartTime.toDate(), this
            ).show()
        }
    }

    /**
     * Marks the connection updater for a forced refresh, then sets the alarm with the given lead
     * time.
     */
    private fun addToMySchedule(session: GuideEvent, minutesBefore: Int) {
        scheduleConnectionsUpdater.needRefresh()
        ScheduleUtil.setAlarm(minutesBefore, session, GuideGuideProvider(guide), context, true)
    }

    /**
     * A negative choice becomes zero minutes, so -1 gives 0 and 15 stays 15; the session is
     * cleared after it is added.
     */
    override fun onReminderSet(minutesBefore: Int) {
        reminderBottomSheetShowing = false
        scheduleConnectionsUpdater.needRefresh()
        addToMySchedule(currentSession!!, if (minutesBefore < 0) 0 else minutesBefore)
        currentSession = null
    }

    /**
     * Opens the role granted screen only when access to attendee verification is granted and
     * shouldShow agrees.
     */
    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && hasAccess) {
            if (AttendanceManagerRoleGrantedActivity.shouldShow(
                    requireContext(),
                    guide,
                    GlobalsUtil.CURRENT_USER
                )
            ) {
                AttendanceManagerRoleGrantedActivity.start(
                    requireContext(),
                    guide,
                    GlobalsUtil.CURRENT_USER!!
                )
            }
        }
    }

    /**
     * The forced refresh is marked even when no guide is loaded and nothing is removed.
     */
    fun removeSchedule(context: Context, session: GuideEvent) {
        scheduleConnectionsUpdater.needRefresh()
        if (GlobalsUtil.GUIDE != null) {
            ScheduleUtil.removeSchedule(context.applicationContext, session, GlobalsUtil.GUIDE!!.productIdentifier)
        }
    }

    /**
     * Rewrites the title and the attending flag in the arguments, rebuilds the menu only when the
     * flag changes, then refreshes and updates every control that depends on it.
     */
    fun setMySchedule(isMySchedule: Boolean) {
        if (isMySchedule) {
            if (isScheduleTrack) {
                requireArguments().putString("title", scheduleItem!!.name)
            } else {
                requireArguments().putString("title", myScheduleItem!!.name)
                // Same key as tracksKey; leaving the full schedule for my schedule clears the
                // stored track filter.
                requireArguments().putString("tracks", null)
            }
        } else {
            requireArguments().putString("title", scheduleItem!!.name)
        }

        val currentAttending = isAttending
        setAttending(isMySchedule)
        if (currentAttending != isMySchedule) {
            requireActivity().supportInvalidateOptionsMenu()
        }
        updateActionBarTitle()

        // My schedule refreshes with the tracks as stored, while the full schedule first writes
        // the checked tracks back under tracksKey.
        if (isMySchedule) {
            refreshTracks()
        } else {
            filterTracks()
        }

        configureEmptyState()
        setFabVisibility()
        setFilterMenuItemVisible(!isAttending && !isScheduleTrack && tracks.isNotEmpty())
        setDownloadMenuItemVisible(isAttending)
    }

    /**
     * Posts the track refresh with a copy that has no date, updates the filter count and
     * description, then reapplies the stored date.
     */
    private fun refreshTracks() {
        presenter.refresh()
        val selectedArgs = Bundle(arguments)
        selectedArgs.remove(dateKey)
        ScheduleFragment.RefreshTracks(selectedArgs).post()
        filterButton?.setFilterCount(checkedTracks.size, true)
        setToolTipFilterButton()
        showLastSelectedDate()
    }

    /**
     * Each setter does nothing until onCreateOptionsMenu has stored the menu.
     */
    private fun setFilterMenuItemVisible(visible: Boolean) {
        if (menu == null) return

        val filterItem = menu!!.findItem(R.id.track_filter)
        filterItem.isVisible = visible
    }

    private fun setDownloadMenuItemVisible(visible: Boolean) {
        if (menu == null) return

        val downloadItem = menu!!.findItem(R.id.download)
        downloadItem.isVisible = visible
    }

    private fun setNowMenuItemVisible(visible: Boolean) {
        if (menu == null) return

        val nowItem = menu!!.findItem(R.id.now)
        nowItem.isVisible = visible
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    /**
     * On a track item, a circle in the first checked track's color becomes the logo; a malformed
     * color string makes parseColor throw.
     */
    private fun updateActionBarTitle() {
        if (isScheduleTrack) {
            val logoPadding = DimensionUtil.dpToPx(context, 16f)
            val colorHexValue = checkedTracks.firstOrNull()?.colorHexValue

            if (!colorHexValue.isNullOrEmpty()) {
                val logo = TrackCircleBuilder(requireContext(), Color.parseColor(colorHexValue), logoPadding).build()
                ActionBarUtil.setLogo(activity as AppCompatActivity, logo)
            }
        }

        (activity as AppCompatActivity).supportActionBar?.title = getTitle()
    }

    /**
     * Granting calendar access starts the export again; refusing shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            PermissionsUtil.CALENDAR_REQUEST_CODE -> {
                if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    onDownloadClicked()
                } else {
                    ToastUtil.showToastBottom(
                        context,
                        getString(R.string.CALENDAR_PERMISSION_TEXT)
                    )
                }
            }
        }
    }

    /**
     * On success the created date is parsed from its ISO text, that day is selected, and the
     * schedule refreshes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == createAdHocRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val createdDate = LocalDate.parse(data.getStringExtra("createdDate"))
                DaySelectedEvent(createdDate).post()
                refresh()
            }
            return
        }
    }

    /**
     * Keys into the arguments bundle; tracksKey and titleKey match the literal keys used in
     * setMySchedule and getTitle.
     */
    companion object {
        const val dateKey = "date"
        const val searchKey = "search"
        const val tracksKey = "tracks"
        const val titleKey = "title"
    }
}
