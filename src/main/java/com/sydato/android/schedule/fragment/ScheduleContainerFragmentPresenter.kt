package com.sydato.android.schedule.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.controller.Now
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guide.GuideEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Drives the schedule container's day pages and picker: works out the guide's days (and which of
 * them hold events, or the user's meetings, under the current filters), keeps pager, picker and the selected-date argument
 * in step, and answers the "now" events. Where the guide has both, it offers the toggle between
 * the schedule (title) and My Schedule (myScheduleTitle).
 */
class ScheduleContainerFragmentPresenter(
    root: View,
    private val fragment: ScheduleContainerFragment,
    activity: AppCompatActivity,
    myScheduleTitle: String?,
    title: String?,
    private val initialDate: LocalDate?,
    private val isScheduleTrack: Boolean
) {

    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    private val picker: SchedulePickerView = root.findViewById(R.id.schedulePickerView)
    private val toggle: TabLayout = root.findViewById(R.id.scheduleToggle)

    /** Every day from the first event's to the last event's, in order. */
    private val dates = ArrayList<LocalDate>()
    /** The days holding at least one event under the current filters. */
    private val enabledDates = HashSet<LocalDate>()

    private val adapter = object : FragmentStatePagerAdapter(
        fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int = dates.size

        override fun getItem(position: Int): Fragment {
            val date = dates[position]
            val args = Bundle(fragment.arguments ?: Bundle())
            args.putSerializable(ScheduleContainerFragment.dateKey, date)
            args.putBoolean("isEnabledDate", enabledDates.contains(date))
            args.putBoolean("isMySchedule", ScheduleUtil.isAttending(fragment.arguments))
            args.putBoolean("isScheduleTrack", isScheduleTrack)
            return ScheduleFragment().apply { arguments = args }
        }

        // Pages are rebuilt whenever the days or filters change.
        override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
    }

    init {
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                fragment.onPageSelected(position)
            }
        })
        refreshDates()
        if (ScheduleUtil.enableMyScheduleToggle(fragment.arguments)) {
            toggle.addTab(toggle.newTab().setText(title))
            toggle.addTab(toggle.newTab().setText(myScheduleTitle), ScheduleUtil.isAttending(fragment.arguments))
            toggle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = fragment.setMySchedule(tab.position == 1)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            toggle.visibility = View.VISIBLE
        }
    }

    private fun guideEvents(): List<GuideEvent> {
        val guide = fragment.guide
        val events = guide.getDatabase(fragment.context).session.guideEventDao.loadAll()
        val zone = guide.summary.dateTimeZone
        events.forEach { it.initDates(zone) }
        return events
    }

    private fun myScheduleEventIds(): Set<Long> {
        val dao = GuidebookDatabase(fragment.context).newAppSession().myScheduleItemDao
        return ScheduleUtil.getMyScheduleItemEventIds(dao, fragment.guide.guideId)
    }

    /** The guide's sessions the user has in My Schedule, in schedule order. */
    fun getMyScheduleGuideEvents(): List<GuideEvent>? {
        val ids = myScheduleEventIds()
        val events = guideEvents().filter { ids.contains(it.id) }.toMutableList()
        ScheduleUtil.sortGuideEventList(events)
        return events
    }

    /** Works out the days again from the sessions and the current filters, and rebuilds pages and picker. */
    fun refreshDates() {
        val events = guideEvents()
        val zone = fragment.guide.summary.dateTimeZone
        val tracks = ScheduleUtil.getTracks(fragment.arguments)
        val attending = ScheduleUtil.isAttending(fragment.arguments)
        val myIds = if (attending) myScheduleEventIds() else emptySet()

        val allDays = sortedSetOf<LocalDate>()
        enabledDates.clear()
        for (event in events) {
            val start = event.guideZonedStartTime?.toLocalDate() ?: continue
            val end = event.guideZonedEndTime?.toLocalDate()?.takeIf { !it.isBefore(start) } ?: start
            val matches = ScheduleUtil.matchesTracks(event, tracks) && (!attending || myIds.contains(event.id))
            var day = start
            while (!day.isAfter(end)) {
                allDays.add(day)
                if (matches) enabledDates.add(day)
                day = day.plusDays(1)
            }
        }
        // The lists show the user's ad hoc items (meetings) beside the sessions, except on a track's schedule.
        if (!isScheduleTrack) {
            for (item in ScheduleUtil.getAdHocScheduleItems(fragment.requireContext(), fragment.guide.guideId)) {
                val start = item.startTime?.let { DateTime(it, zone).toLocalDate() } ?: continue
                val end = item.endTime?.let { DateTime(it, zone).toLocalDate() }?.takeIf { !it.isBefore(start) } ?: start
                var day = start
                while (!day.isAfter(end)) {
                    allDays.add(day)
                    enabledDates.add(day)
                    day = day.plusDays(1)
                }
            }
        }

        dates.clear()
        if (allDays.isNotEmpty()) {
            var day = allDays.first()
            while (!day.isAfter(allDays.last())) {
                dates.add(day)
                day = day.plusDays(1)
            }
            picker.setDates(dates.filter { enabledDates.contains(it) }, dates)
        }
        adapter.notifyDataSetChanged()
    }

    fun refresh() {
        refreshDates()
    }

    /** The picker shows one day, tabs for a short event, or the week picker with its month handle. */
    fun setPickerMode() {
        picker.setPickerMode(
            when {
                dates.size <= 1 -> SchedulePickerView.Mode.SINGLE_DAY
                dates.size <= SHORT_PICKER_MAX -> SchedulePickerView.Mode.SHORT
                else -> SchedulePickerView.Mode.WEEK_HANDLE
            }
        )
    }

    /** "Now" is offered only while the event is running. */
    fun shouldEnableNowButton(): Boolean =
        ScheduleUtil.isEventHappening(dates, fragment.guide.summary.dateTimeZone)

    fun getDateFromPagePosition(position: Int): LocalDate? = dates.getOrNull(position)

    /**
     * Remembers the date in the container's arguments and shows it in the picker; unless the pager
     * itself moved there (fromPager), the pager is moved to the date's page.
     */
    fun setSelectedDate(date: LocalDate, fromPager: Boolean) {
        val position = dates.indexOf(date)
        if (position < 0) return
        fragment.arguments?.putSerializable(ScheduleContainerFragment.dateKey, date)
        picker.setSelectedDate(date, fromPager)
        if (!fromPager && viewPager.currentItem != position) {
            viewPager.setCurrentItem(position, false)
        }
    }

    /** Today's page while the event runs; otherwise the initial date's page, else the first day. */
    private fun showNowDate(): LocalDate? {
        if (dates.isEmpty()) return null
        val zone = fragment.guide.summary.dateTimeZone
        val date = if (ScheduleUtil.isEventHappening(dates, zone)) {
            dates[ScheduleUtil.getNowPosition(dates, zone)]
        } else {
            initialDate?.takeIf { dates.contains(it) } ?: dates[0]
        }
        setSelectedDate(date, false)
        return date
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DaySelectedEvent) {
        setSelectedDate(event.day, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowDateImplicit) {
        showNowDate()
    }

    /** The "now" button also scrolls the day's list to the current time. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowDateExplicit) {
        val date = showNowDate() ?: return
        if (ScheduleUtil.isEventHappening(dates, fragment.guide.summary.dateTimeZone)) {
            Now.showNowTime(date)
        }
    }

    companion object {
        /** At most this many days are shown as tabs in the short picker. */
        const val SHORT_PICKER_MAX = 7
    }
}
