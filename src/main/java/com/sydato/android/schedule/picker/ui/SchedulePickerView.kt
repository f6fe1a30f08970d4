package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.os.LocaleListCompat
import androidx.core.view.GestureDetectorCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.sydato.android.R
import com.sydato.android.databinding.ViewSchedulePickerBinding
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.fragment.ScheduleContainerFragmentPresenter
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.month.MonthPageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.theme.ThemeManager
import com.sydato.util.DisplayUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

/**
 * Date picker above the schedule with six display modes. In WEEK_HANDLE, MONTH and
 * MONTH_INTERACTING, the view's own layout height is the drag state, and setOffset derives the
 * mode from it. It listens on the default EventBus only while attached to a window.
 */
class SchedulePickerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable, DynamicAnimation.OnAnimationUpdateListener, DynamicAnimation.OnAnimationEndListener {
    private val binding: ViewSchedulePickerBinding
    private val rangeCalculator: RangeCalculator?
    private val monthFormat: SimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    private val minVelocity: Float = 1000f
    var swipable: Boolean = false
    var pickerModeState: Mode
    private val interceptDetector: GestureDetectorCompat = GestureDetectorCompat(context, DetermineInterceptListener())

    private var weekPickerHeight: Float = 0f
    private var singleDayHeight: Float = 0f
    private var shortPickerHeight: Float = 0f
    private var weekPickerDraggableHeight: Float = 0f
    private var monthPickerDefaultHeight: Float = 0f

    private val touchSlop: Int
    private var offset = 0f
    private var isFiveWeekMonth = false
    private var pickerWeekOfMonth = 1
    /**
     * One picker row is the day cell height plus its bottom margin.
     */
    private var dayHeightSpace = (resources.getDimension(R.dimen.schedule_picker_day_height) +
            resources.getDimension(R.dimen.schedule_picker_day_bottom_margin))
    private val allDates = ArrayList<LocalDate>()

    private var selectedDate: LocalDate? = null

    private var anim: DynamicAnimation<*>?=null

    var collapsed = true
        get() = pickerModeState == Mode.SHORT || pickerModeState == Mode.WEEK || pickerModeState == Mode.WEEK_HANDLE
    val isSingleDay: Boolean
        get() = pickerModeState == Mode.SINGLE_DAY

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewSchedulePickerBinding.inflate(inflater, this)
        pickerModeState = Mode.WEEK

        // Create a range calculator so we can calculate rows and date ranges
        val locale = LocaleListCompat.getDefault()[0]
        // Stays null when no default locale exists; the week-counting helpers then throw on their
        // non-null assertion.
        rangeCalculator = if (locale != null) RangeCalculator(locale) else null

        // Snapping constants
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        handleAttributeSet(attrs)
    }

    private fun handleAttributeSet(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SchedulePickerView)
        singleDayHeight = array.getDimension(R.styleable.SchedulePickerView_singleDayPickerHeight, singleDayHeight)
        shortPickerHeight = array.getDimension(R.styleable.SchedulePickerView_shortPickerHeight, shortPickerHeight)
        weekPickerHeight = array.getDimension(R.styleable.SchedulePickerView_weekPickerHeight, weekPickerHeight)
        weekPickerDraggableHeight = array.getDimension(R.styleable.SchedulePickerView_weekPickerDraggableHeight, weekPickerDraggableHeight)
        // The fallback works out to 0 here, since monthPickerDefaultHeight is still 0 and
        // isFiveWeekMonth is false.
        monthPickerDefaultHeight = array.getDimension(R.styleable.SchedulePickerView_monthPickerHeight, getMonthPickerHeight())
        array.recycle()
    }

    /**
     * Only moves between WEEK_HANDLE and MONTH are animated; every other change applies at once.
     */
    private fun animatePickerMode(newMode: Mode) {
        // If we are animating the WEEK_HANDLE to MONTH, or vice versa,
        // just play the animation.
        if ((newMode === Mode.WEEK_HANDLE || newMode === Mode.MONTH) &&
            (pickerModeState === Mode.WEEK_HANDLE || pickerModeState === Mode.MONTH)) {
            val endPickerHeight = when (newMode) {
                Mode.SINGLE_DAY -> singleDayHeight
                Mode.SHORT -> shortPickerHeight
                Mode.WEEK -> weekPickerHeight
                Mode.WEEK_HANDLE -> weekPickerDraggableHeight
                Mode.MONTH,
                Mode.MONTH_INTERACTING -> getMonthPickerHeight()
            }
            snapPicker(endPickerHeight)
            return
        }
        setPickerMode(newMode)
    }

    /**
     * Returns the first index whose date is after the given day, which keeps tabs ascending; an
     * equal date goes after the existing tab.
     */
    private fun findTabInsertLocation(day: LocalDate): Int {
        var i = 0
        val tabCount = binding.dayTabbedView.tabCount
        while (i < tabCount) {
            val tab = binding.dayTabbedView.getTabAt(i)
            val view = tab!!.customView as ScheduleTabView
            if (view.date!!.compareTo(day) > 0) {
                return i
            }
            i++
        }
        return i
    }

    private fun getFirstDateOfMonthPicker(newFirstDayOfWeek: LocalDate): LocalDate {
        // Sunday will always be the first date in a month row
        val sunday = newFirstDayOfWeek.dayOfMonth().withMinimumValue().dayOfWeek().setCopy(DateTimeConstants.SUNDAY)

        // If our date is the first of the month, we stay in the same week
        if (sunday.dayOfMonth != 1) {
            // If the first week of the month is incomplete, it starts on the previous
            // row, and we need to go back one
            return sunday.minusWeeks(1)
        }
        return sunday
    }

    private fun getMonthPickerHeight(): Float {
        // A month spanning five or fewer rows drops one row from the default height. Example:
        // default 400 and a row of 50 give 350.
        return monthPickerDefaultHeight - (if (isFiveWeekMonth) dayHeightSpace else 0f)
    }

    private fun getNearestState(pickerHeight: Float): Float {
        // Snaps to whichever end the height is past the midpoint of. Example: handle 100, month
        // 400, midpoint 250; a height of 260 snaps to 400 and 240 snaps to 100.
        if (pickerHeight > weekPickerDraggableHeight + (getMonthPickerHeight() - weekPickerDraggableHeight) / 2f) {
            return getMonthPickerHeight()
        }
        return weekPickerDraggableHeight
    }

    /**
     * The direction is +1 when the current date lies before the new page's range, which means a
     * forward swipe, and -1 otherwise.
     */
    private fun getNextSelectedDate(currentSelectedDate: LocalDate, range: LocalDateRange, isMonthPicker: Boolean): LocalDate {
        val direction =
            if (currentSelectedDate.compareTo(range.start) < 0)
                1
            else
                -1

        // Initialize the new first day of the week or the month, depending on whether
        // we are changing month mode
        val newFirstDayOfWeek = if (isMonthPicker) {
            // Get the first date of the month (lets say it lands on a Sunday)
            val newFirstDayOfMonth = currentSelectedDate.plusMonths(direction).dayOfMonth().withMinimumValue()

            // Get the first date the week that lands in this month (lets say
            // the first of the month is a Friday, then this will return the 27th)
            val firstDayOfMonth = getFirstDateOfMonthPicker(newFirstDayOfMonth)

            // If the new month is the current month, we only get days starting with
            // today's date (and all days after that).
            val now = LocalDate.now()
            var todayDate: LocalDate = newFirstDayOfMonth
            if (newFirstDayOfMonth == now.dayOfMonth().withMinimumValue()) {
                todayDate = now
            }
            // Picks the later of the two, so the date never lands before the month grid's first
            // Sunday.
            if (todayDate.compareTo(firstDayOfMonth) > 0) todayDate else firstDayOfMonth
        } else {
            // Otherwise just add or subtract one from the selected date, based
            // on the direction we are swiping in.
            currentSelectedDate.plusWeeks(direction)
        }
        return newFirstDayOfWeek
    }

    private fun getNumberOfWeeksInMonth(monthDate: LocalDate): Int {
        val startOfMonth = monthDate.dayOfMonth().withMinimumValue()
        return rangeCalculator!!.weeksSpanned(startOfMonth, monthDate.dayOfMonth().withMaximumValue())
    }

    private val pickerHeight: Float
        private get() = layoutParams.height.toFloat()

    /**
     * Clamps into the span of allDates, which is read as ascending. An empty list leaves the date
     * unchanged, and null stays null.
     */
    private fun getValidDate(date: LocalDate?): LocalDate? {
        if (date == null) return null
        if (allDates.isEmpty()) return date

        // Clamp the date to the valid dates list
        if (allDates.first().compareTo(date) > 0)
            return allDates.first()
        else if (allDates.last().compareTo(date) < 0)
            return allDates.last()
        return date
    }

    // ------------------------------------------------------------------------
    // Picker week handling
    // ------------------------------------------------------------------------
    private fun getWeekOfMonth(day: LocalDate): Int {
        val monthBegin = day.dayOfMonth().withMinimumValue()
        // Subtracting one turns the span count into the zero-based row index used for translation
        // in setOffset.
        return rangeCalculator!!.weeksSpanned(monthBegin, day) - 1
    }

    private fun isValidScroll(dx: Float, dy: Float): Boolean {
        // The move counts as a vertical drag only while horizontal travel stays within touch slop.
        // Otherwise false is returned and the children keep the gesture. The picker is resized as
        // a side effect.
        if (abs(dx) <= touchSlop) {
            // GestureDetector reports distance as previous minus current, so dragging the finger
            // down grows the picker.
            val newHeight = clamp(pickerHeight - dy, weekPickerDraggableHeight, getMonthPickerHeight())
            setOffset(newHeight)
            return true
        }
        return false
    }

    private fun monthPickerAllowed(): Boolean {
        // Outside portrait, the month picker is shown only if the resource flag allows it in
        // landscape.
        val isPortrait = DisplayUtil.getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE
        val allowMonthView = resources.getBoolean(R.bool.schedule_allow_landscape_month_picker)
        return (pickerModeState === Mode.WEEK_HANDLE || pickerModeState === Mode.MONTH) && (isPortrait || allowMonthView)
    }

    // ------------------------------------------------------------------------
    // Handle picker events
    // ------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(weekPickerSwipedEvent: WeekPickerSwipedEvent) {
        onPickerPageSwiped(weekPickerSwipedEvent.newRange, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(monthPickerSwipedEvent: MonthPickerSwipedEvent) {
        onPickerPageSwiped(monthPickerSwipedEvent.newRange, true)
    }

    private fun onPickerPageSwiped(dateRange: LocalDateRange, isMonthPicker: Boolean) {
        // The five-week flag follows the month containing the new page's end date.
        isFiveWeekMonth = getNumberOfWeeksInMonth(dateRange.end) <= 5
        if (pickerModeState === Mode.MONTH) animatePickerMode(Mode.MONTH)
        val currentDate = binding.monthView.monthPagerView.selectedDate!!
        // The assertion holds because getValidDate never returns null for a non-null date.
        val newDate = getValidDate(getNextSelectedDate(currentDate, dateRange, isMonthPicker))!!
        // This view also subscribes to DaySelectedEvent, so it updates its own week row and short
        // tabs through the handler below.
        DaySelectedEvent(newDate).post()
    }

    // ------------------------------------------------------------------------
    // Convenience methods
    // ------------------------------------------------------------------------
    private fun setGradientsVisible(visible: Boolean) {
        binding.pickerBottomGradient.visibility = if (visible) View.VISIBLE else View.GONE
        binding.pickerHeaderView.showGradient(visible)
    }

    private fun setMonthLabel(day: LocalDate) {
        val label = monthFormat.format(day.toDate())
        binding.pickerHeaderView.setMonthLabel(!this.isSingleDay, label)
    }

    private fun setOffset(offset: Float) {
        // This compares the raw argument with the stored, already clamped value.
        if (offset == this.offset) {
            return
        }
        this.offset = clamp(offset, weekPickerDraggableHeight, getMonthPickerHeight())

        // Set the relevant pickerModeState
        if (this.offset == weekPickerDraggableHeight) {
            setPickerMode(Mode.WEEK_HANDLE)
        } else if (this.offset == getMonthPickerHeight()) {
            setPickerMode(Mode.MONTH)
        } else {
            setPickerMode(Mode.MONTH_INTERACTING)
        }

        // Setting the translation properties of the child views will slide them to give
        // the illusion that the week row appears and the month row goes away.
        val rowOffset = pickerWeekOfMonth * dayHeightSpace
        // 1 at the handle height, 0 at the full month height. Example: month 400, handle 100,
        // offset 250 gives 0.5.
        val heightPercent = (getMonthPickerHeight() - offset) / (getMonthPickerHeight() - weekPickerDraggableHeight)
        binding.monthView.translationY = -rowOffset * heightPercent
        binding.weekView.translationY = rowOffset * (1 - heightPercent)
        binding.weekView.alpha = heightPercent

        // Set the actual layout height.
        setPickerHeight(offset)

        // Get the current month view for fade in and the correct weeks row padding
        val monthPage = binding.monthView.monthPagerView.findViewWithTag(
            binding.monthView.monthPagerView.currentItem.toString()
        ) as MonthPageView?
        if (monthPage != null) {
            monthPage.setOpacity((1 - heightPercent), pickerWeekOfMonth)
            // This flag changes what getMonthPickerHeight returns on every later call, including
            // the clamp bounds of the next frame.
            isFiveWeekMonth = monthPage.isFiveWeekMonth
        }
        // Gradients show only while the picker is partly open.
        setGradientsVisible(offset > weekPickerDraggableHeight && offset < getMonthPickerHeight())
    }

    private fun setPickerHeight(height: Float) {
        layoutParams.height = height.toInt()
    }

    /**
     * Adds disabled tabs, in date order, only for dates outside the previously stored range. Then
     * it drops tabs outside the new one. At most SHORT_PICKER_MAX days from the first date are
     * walked.
     */
    private fun setShortPickerDates(dates: List<LocalDate>) {
        // Remove all the tabs
        if (dates.isEmpty()) {
            binding.dayTabbedView.removeAllTabs()
            return
        }

        // Add the tabs if we are not already in the valid date range
        var d = dates.first()
        var counter = 0
        while (d.compareTo(dates.last()) <= 0 &&
            counter < ScheduleContainerFragmentPresenter.SHORT_PICKER_MAX) {
            if (allDates.isEmpty() || d.compareTo(allDates.first()) < 0 ||
                d.compareTo(allDates.last()) > 0
            ) {
                // Create and add the tabs
                val tab = binding.dayTabbedView.newTab()
                val view = ScheduleTabView(context)

                // Get the tab insertion location
                val insertLocation = findTabInsertLocation(d)

                // Create the new ScheduleTabView
                view.applyTheme(ThemeManager.THEME)
                view.setTabDate(d)
                view.isEnabled = false
                view.tabSelected = false
                tab.customView = view

                // Add the tab
                binding.dayTabbedView.addTab(tab, insertLocation)
                view.layoutParams.width =
                    resources.getDimensionPixelSize(R.dimen.schedule_picker_short_tab_width)
            }
            d = d.plusDays(1)
            counter++
        }

        // Remove the invalid dates
        var i = 0
        // The index advances only when a tab is kept, since removing a tab shifts later tabs down.
        while (i < binding.dayTabbedView.tabCount) {
            val tab = binding.dayTabbedView.getTabAt(i)
            val view = tab!!.customView as ScheduleTabView
            val value = view.date!!
            if (value.compareTo(dates.first()) >= 0 && value.compareTo(dates.last()) <= 0) {
                i++
            } else {
                binding.dayTabbedView.removeTabAt(i)
            }
        }
    }

    private fun setShortPickerSelectedDate(selectedDate: LocalDate) {
        // If we are not short mode, return
        if (pickerModeState !== Mode.SHORT) return

        // Select the current tab
        val tabCount = binding.dayTabbedView.tabCount
        for (i in 0 until tabCount) {
            val tab = binding.dayTabbedView.getTabAt(i)
            val view = tab!!.customView as ScheduleTabView
            if (selectedDate == view.date) {
                view.tabSelected = true
                tab.select()
                break
            }
        }
    }

    override fun applyTheme(theme: AppTheme) {
        this.setBackgroundColor(theme.get(ThemeColor.PICKER_BGD).toInt())
    }

    fun clamp(n: Float, min: Float, max: Float): Float {
        return Math.min(max, Math.max(n, min))
    }

    /**
     * A fast enough fling overrides the nearest-state snap. An upward fling (negative velocity,
     * pixels per second) at or below -minVelocity collapses from the upper half. A downward fling
     * above minVelocity expands from the lower half.
     */
    fun flingPicker(velocity: Float) {
        // Depending on where the user is in relation to the height of the picker,
        // we snap to the nearest location
        var newPickerHeight = getNearestState(pickerHeight)

        // If we are closer to a target location and the velocity is high enough,
        // set a new target location to offset the velocity.  For example, we may be
        // closer to the bottom, but if the velocity is high (fast), set the
        // target destination to the top.
        if (pickerHeight > weekPickerDraggableHeight + (getMonthPickerHeight() - weekPickerDraggableHeight) / 2f) {
            if (velocity <= -minVelocity) newPickerHeight = weekPickerDraggableHeight
        } else {
            if (velocity > minVelocity) newPickerHeight = getMonthPickerHeight()
        }
        snapPicker(newPickerHeight, velocity)
    }

    private fun snapPicker(target: Float) {
        snapPicker(target, 0f)
    }

    /**
     * Springs from the current height, clamped into the draggable band, toward the target. A
     * damping ratio of 1 is critically damped, so the picker never overshoots past the handle or
     * month height. Each frame goes through onAnimationUpdate into setOffset, which resizes the
     * view and switches modes.
     */
    private fun snapPicker(target: Float, velocity: Float) {
        // Cancel any running snap animation
        anim?.cancel()

        // Spring animate to the nearest point
        val newHeight = clamp(pickerHeight, weekPickerDraggableHeight, getMonthPickerHeight())
        val animation = SpringAnimation(
            FloatValueHolder(
                newHeight
            )
        )
        anim = animation
        val spring = SpringForce()
        spring.setFinalPosition(target)
        spring.setDampingRatio(1f)
        animation.setMinValue(weekPickerDraggableHeight)
        animation.setMaxValue(getMonthPickerHeight())
        animation.setSpring(spring)
        animation.setStartVelocity(velocity)
        animation.addUpdateListener(this)
        animation.addEndListener(this)
        animation.start()
    }

    fun scroll(distanceY: Float): Boolean {
        return isValidScroll(0f, distanceY)
    }

    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        // allDates must not be empty, since its first element seeds the single-day view.
        binding.singleDayView.setDate(allDates[0])
        binding.weekView.setDates(enabledDates, allDates)
        binding.monthView.setDates(enabledDates, allDates)
        // This must run before this.allDates is replaced, because setShortPickerDates skips dates
        // inside the previous range that already have tabs.
        setShortPickerDates(allDates)
        this.allDates.clear()
        this.allDates.addAll(allDates)
    }

    fun setPickerMode(mode: Mode) {
        // This must be set before the branches below, since monthPickerAllowed reads
        // pickerModeState.
        pickerModeState = mode
        binding.singleDayView.visibility = View.GONE
        binding.weekView.visibility = View.GONE
        binding.monthView.visibility = View.GONE
        binding.dayTabbedView.visibility = View.GONE
        binding.dragHandle.visibility = View.GONE
        binding.pickerHeaderView.visibility = View.GONE

        // Update the swipable layout
        swipable = mode === Mode.WEEK_HANDLE || mode === Mode.MONTH || mode === Mode.MONTH_INTERACTING
        when (mode) {
            Mode.SINGLE_DAY -> {
                // Fixed-height modes stop any running spring, or its next frame would call
                // setOffset and switch back to a draggable mode.
                anim?.cancel()
                binding.singleDayView.visibility = View.VISIBLE
                setPickerHeight(singleDayHeight)
            }
            Mode.SHORT -> {
                anim?.cancel()
                binding.dayTabbedView.visibility = View.VISIBLE
                binding.pickerHeaderView.visibility = View.VISIBLE
                binding.pickerHeaderView.weekHeaderView.root.visibility = View.GONE
                setPickerHeight(shortPickerHeight)
            }
            Mode.WEEK -> {
                anim?.cancel()
                binding.weekView.translationY = 0f
                binding.weekView.alpha = 1f
                binding.weekView.visibility = View.VISIBLE
                binding.pickerHeaderView.visibility = View.VISIBLE
                setPickerHeight(weekPickerHeight)
            }
            // When the month picker is not allowed in this orientation, the handle and month modes
            // fall back to the plain week picker.
            Mode.WEEK_HANDLE -> if (!monthPickerAllowed()) setPickerMode(Mode.WEEK) else {
                binding.weekView.translationY = 0f
                binding.weekView.alpha = 1f
                binding.weekView.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
                binding.pickerHeaderView.visibility = View.VISIBLE
                setPickerHeight(weekPickerDraggableHeight)
            }
            Mode.MONTH -> if (!monthPickerAllowed()) setPickerMode(Mode.WEEK) else {
                binding.monthView.translationY = 0f
                binding.monthView.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
                binding.pickerHeaderView.visibility = View.VISIBLE
                setPickerHeight(getMonthPickerHeight())
            }
            // No height is set here; setOffset sets it right after choosing this mode.
            Mode.MONTH_INTERACTING -> {
                binding.monthView.visibility = View.VISIBLE
                binding.weekView.visibility = View.VISIBLE
                binding.dragHandle.visibility = View.VISIBLE
                binding.pickerHeaderView.visibility = View.VISIBLE
            }
        }
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        // Update our current selected date, and find the current month
        selectedDate = date

        // Update the schedule header, as select the correct day if necessary
        binding.weekView.setSelectedDate(date, animate)
        binding.monthView.setSelectedDate(date, animate)
        setShortPickerSelectedDate(date)
        // The row and five-week flag are recomputed before the re-snap, so the target height
        // matches the new month.
        pickerWeekOfMonth = getWeekOfMonth(date)
        isFiveWeekMonth = getNumberOfWeeksInMonth(date) <= 5

        // In month mode, re-snap the picker to the height of the new month
        if (pickerModeState === Mode.MONTH) animatePickerMode(Mode.MONTH)
        setMonthLabel(date)
    }

    fun snapPicker() {
        snapPicker(getNearestState(pickerHeight))
    }

    // ------------------------------------------------------------------------
    // Animation callback
    // ------------------------------------------------------------------------
    override fun onAnimationUpdate(animation: DynamicAnimation<out DynamicAnimation<*>>?, value: Float, velocity: Float) {
        // The spring's value is the picker height itself.
        setOffset(value)
    }

    override fun onAnimationEnd(
        animation: DynamicAnimation<out DynamicAnimation<*>>?,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        this.anim = null
    }

    // ------------------------------------------------------------------------
    // Event bus registration
    // ------------------------------------------------------------------------
    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    protected override fun onDetachedFromWindow() {
        // Unregistering mirrors the registration in onAttachedToWindow, so a detached view
        // receives no events.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    // ------------------------------------------------------------------------
    // Handle day event
    // ------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(daySelectedEvent: DaySelectedEvent) {
        pickerWeekOfMonth = getWeekOfMonth(daySelectedEvent.day)
        isFiveWeekMonth = getNumberOfWeeksInMonth(daySelectedEvent.day) <= 5
        if (pickerModeState === Mode.MONTH) animatePickerMode(Mode.MONTH)
        setShortPickerSelectedDate(daySelectedEvent.day)
    }

    // ------------------------------------------------------------------------
    // Touch handling
    // ------------------------------------------------------------------------
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Children get every event unless the picker is draggable and the detector reports a
        // consumed scroll or fling. Once true is returned, the rest of the gesture comes to
        // onTouchEvent.
        return if (!swipable || !interceptDetector.onTouchEvent(ev)) {
            super.onInterceptTouchEvent(ev)
        } else true
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        if (swipable) {
            // Snap to the nearest state when the gesture ends
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Snapping first lets a fling on the same ACTION_UP replace this spring, because
                // the detector below may call flingPicker, which cancels it.
                snapPicker(getNearestState(pickerHeight))
            }

            // Pass the gesture on so scrolls and flings move the picker
            interceptDetector.onTouchEvent(event)
        }
        // Returning true keeps delivering the rest of the gesture stream to this view.
        return true
    }

    inner class DetermineInterceptListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // If we are only grabbing the slidable view, stop the touch so that
            // the child views (buttons) don't get click events

            // Fling the picker to the correct mode
            flingPicker(velocityY)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Adjust the picker to simulate scrolling it with the gesture
            return isValidScroll(distanceX, distanceY)
        }
    }

    enum class Mode {
        SINGLE_DAY, SHORT, WEEK, WEEK_HANDLE, MONTH, MONTH_INTERACTING
    }
}
